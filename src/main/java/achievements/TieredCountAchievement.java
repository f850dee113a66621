/*
 * Count award that keeps a running integer under key.val and raises its level when that value
 * crosses thresholds. The level and its time are stored by CountAchievement.
 */
package achievements;

import android.content.SharedPreferences;
import android.content.res.Resources;

public abstract class TieredCountAchievement extends CountAchievement {
  private final int[] thresholds;
	private int value;
	private final String valueKey;

	public TieredCountAchievement(String key, String name, String formatPattern, int[] thresholds, int event) {
		super(key, name, formatPattern, event);
		this.thresholds = thresholds;
		this.valueKey = key+".val";

	}

	@Override
	public void load(SharedPreferences prefs) {
		super.load(prefs);
		value = prefs.getInt(valueKey, 0);
	}

	@Override
	public void reset() {
		super.reset();
		value = 0;
	}

	@Override
	public void save(SharedPreferences.Editor editor) {
		super.save(editor);
		// The value is written even at level -1, so progress below the first threshold is kept.
		editor.putInt(valueKey, value);
	}

  /**
   * Only valid for a level of 0 or more; at -1 the array index would be out of range.
   */
  public String formatValue() {
		return String.valueOf(this.thresholds[getLevel()]);
	}

	protected int thresholdAt(int level) {
		return this.thresholds[level];
	}

	protected int getValue() {
		return value;
	}

	/**
	 * Scans from the highest threshold down and jumps straight to the highest level newly reached.
	 * With thresholds 1000, 20000, 50000 at level -1, a value of 25000 sets level 1. Returns true
	 * only when the level rises; a changed value alone still marks dirty.
	 */
	protected boolean updateValue(int newValue, long timestamp) {
		if (newValue != value) {
			value = newValue;
			markDirty();
			for (int i = thresholds.length-1; i>=0; i--) {
				if (newValue >= thresholds[i] && i>getLevel()) {
					return setLevel(i, timestamp);
				}
			}
		}
		return false;
	}

	public TieredCountAchievement(String propertyName, Resources res, int nameId, int formatId, int[] thresholds, int mask) {
		super(propertyName, res, nameId, formatId, mask);
    this.thresholds = thresholds;
		this.valueKey = propertyName+".val";
	}
}
