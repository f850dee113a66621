package app.awards;

import android.content.res.Resources;

import achievements.TieredCountAchievement;

import app.profile.StringIds;

/**
 * Counts the trips of every length that ended and were recorded (event 2).
 */
public class GeneralAward extends TieredCountAchievement {
	public GeneralAward(Resources res) {
		super("award.regular", res, StringIds.awardRegular, StringIds.awardRegularFormat, new int[] {10, 50, 200}, 2);
	}

	@Override
	public boolean checkTrigger(long time, int event) {
		return updateValue(getValue() + 1, time);
	}
}
