package app.awards;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import achievements.TieredCountAchievement;

/**
 * Adds up the trip time of every recorded trip (event 2) in whole seconds, the unit of the
 * thresholds; the title shows the threshold in hours.
 */
public class DurationAward extends TieredCountAchievement {
	public DurationAward(String key, Resources res, int nameId, int formatId, int[] thresholds) {
		super(key, res, nameId, formatId, thresholds, 2);
	}

	@Override
	public boolean checkTrigger(long time, int event) {
		return updateValue(getValue() + (int) (SpecTrekService.getInstance().getSession().getMovingTime() / 1000), time);
	}

	@Override
	public String formatValue() {
		return String.valueOf(thresholdAt(getLevel()) / 3600);
	}
}
