package app.awards;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import achievements.TieredCountAchievement;

import app.profile.StringIds;
import app.profile.TripLength;

/**
 * Counts the trips of one length that ended and were recorded (event 2).
 */
public class TripAward extends TieredCountAchievement {
	private final TripLength length;

	public TripAward(Resources res, TripLength length) {
		super("award.trips." + length.name(), res.getString(StringIds.awardTrips, length.getLabel(res)), res.getString(StringIds.awardTripsFormat), new int[] {1, 10, 50}, 2);
		this.length = length;
	}

	@Override
	public boolean checkTrigger(long time, int event) {
		if (SpecTrekService.getInstance().getTripLength() != length) {
			return false;
		}
		return updateValue(getValue() + 1, time);
	}
}
