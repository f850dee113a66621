package app.awards;

import android.content.res.Resources;

import achievements.TieredCountAchievement;

import app.profile.StringIds;

/**
 * Counts the live ghosts captured (event 16) over all trips.
 */
public class TieredAward extends TieredCountAchievement {
	public TieredAward(Resources res) {
		super("award.hunter", res, StringIds.awardHunter, StringIds.awardHunterFormat, new int[] {10, 100, 500}, 16);
	}

	@Override
	public boolean checkTrigger(long time, int event) {
		return updateValue(getValue() + 1, time);
	}
}
