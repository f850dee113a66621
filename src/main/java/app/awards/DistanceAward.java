package app.awards;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import achievements.TieredCountAchievement;

/**
 * Adds up the metres of every recorded trip (event 2); the thresholds are in metres.
 */
public class DistanceAward extends TieredCountAchievement {
	public DistanceAward(String key, Resources res, int nameId, int formatId, int[] thresholds) {
		super(key, res, nameId, formatId, thresholds, 2);
	}

	@Override
	public boolean checkTrigger(long time, int event) {
		return updateValue(getValue() + (int) SpecTrekService.getInstance().getSession().getDistance(), time);
	}

	@Override
	public String formatValue() {
		SpecTrekService service = SpecTrekService.getInstance();
		return service.getUnitSystem().formatDistance(service.getResources(), thresholdAt(getLevel()), true, false);
	}
}
