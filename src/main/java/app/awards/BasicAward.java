package app.awards;

import android.content.res.Resources;

import achievements.TieredCountAchievement;

import app.profile.StringIds;

/**
 * Counts the items activated by a lock-on (event 8) over all trips.
 */
public class BasicAward extends TieredCountAchievement {
	public BasicAward(Resources res) {
		super("award.lockon", res, StringIds.awardLockOn, StringIds.awardLockOnFormat, new int[] {5, 50, 250}, 8);
	}

	@Override
	public boolean checkTrigger(long time, int event) {
		return updateValue(getValue() + 1, time);
	}
}
