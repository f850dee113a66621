package app.awards;

import android.content.res.Resources;

import achievements.TieredCountAchievement;

import app.profile.StringIds;

/**
 * Counts the other items, not live ghosts, captured (event 32) over all trips.
 */
public class SimpleAward extends TieredCountAchievement {
	public SimpleAward(Resources res) {
		super("award.collector", res, StringIds.awardCollector, StringIds.awardCollectorFormat, new int[] {10, 50, 200}, 32);
	}

	@Override
	public boolean checkTrigger(long time, int event) {
		return updateValue(getValue() + 1, time);
	}
}
