package app.awards;

import android.content.res.Resources;

import achievements.CountAchievement;
import achievements.DistanceAchievement;

/**
 * Grades a record's value against three thresholds on the record's own events (it is registered
 * after the record, so it sees the new value). Rising thresholds are reached at or above them,
 * falling ones (fastest times) at or below them; a record not yet set (NaN) reaches none.
 */
public class RecordAward extends CountAchievement {
	private final DistanceAchievement record;
	private final float[] thresholds;
	private final boolean rising;

	public RecordAward(DistanceAchievement record, Resources res, int nameId, int formatId, float[] thresholds, boolean rising) {
		super("award." + record.getKey(), res, nameId, formatId, record.getEventMask());
		this.record = record;
		this.thresholds = thresholds;
		this.rising = rising;
	}

	@Override
	public String formatValue() {
		return record.formatValue(thresholds[getLevel()]);
	}

	/**
	 * Only raises the level, to the best threshold the record has reached.
	 */
	@Override
	public boolean checkTrigger(long time, int event) {
		float value = record.getValue();
		for (int i = thresholds.length - 1; i > getLevel(); i--) {
			if (rising ? value >= thresholds[i] : value <= thresholds[i]) {
				return setLevel(i, time);
			}
		}
		return false;
	}
}
