package app.awards;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import achievements.TieredCountAchievement;

import app.profile.StringIds;
import app.profile.TripLength;

/**
 * Counts the trips of one length that were won, every live ghost captured (state 2), when they
 * are recorded (event 2).
 */
public class TieredTripAward extends TieredCountAchievement {
	private final TripLength length;

	public TieredTripAward(Resources res, TripLength length) {
		super("award.wins." + length.name(), res.getString(StringIds.awardWins, length.getLabel(res)), res.getString(StringIds.awardWinsFormat), new int[] {1, 10, 25}, 2);
		this.length = length;
	}

	@Override
	public boolean checkTrigger(long time, int event) {
		SpecTrekService service = SpecTrekService.getInstance();
		if (service.getState() != 2 || service.getTripLength() != length) {
			return false;
		}
		return updateValue(getValue() + 1, time);
	}
}
