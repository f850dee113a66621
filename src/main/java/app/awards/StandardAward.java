package app.awards;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import achievements.CountAchievement;

import app.profile.StringIds;

/**
 * Grades the player level, read when a trip starts (event 1).
 */
public class StandardAward extends CountAchievement {
	private static final int[] levels = {10, 25, 50};

	public StandardAward(Resources res) {
		super("award.veteran", res, StringIds.awardVeteran, StringIds.awardVeteranFormat, 1);
	}

	@Override
	public String formatValue() {
		return String.valueOf(levels[getLevel()]);
	}

	/**
	 * Only raises the level, to the highest threshold the player level has reached.
	 */
	@Override
	public boolean checkTrigger(long time, int event) {
		int level = SpecTrekService.getInstance().getRepository().getLevel();
		for (int i = levels.length - 1; i > getLevel(); i--) {
			if (level >= levels[i]) {
				return setLevel(i, time);
			}
		}
		return false;
	}
}
