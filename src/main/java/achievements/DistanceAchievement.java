/*
 * Stores one record as a float under its key and a time under key.at, with NaN meaning no record
 * yet. updateValue sets both and marks the achievement dirty so the manager saves it.
 */
package achievements;

import android.content.SharedPreferences;

public abstract class DistanceAchievement extends Achievement {
	private float value;
	private final String label;
	private long timestamp;
	private final String key;
	private int level;

	public DistanceAchievement(String propertyName, String name, String displayLabel, int mask) {
		super(name, mask);
		key = propertyName;
		label = displayLabel;
		value = Float.NaN;

	}

	@Override
	public void load(SharedPreferences prefs) {
		// With no stored value the record stays NaN and time 0, and the next save removes both
		// keys again.
		this.value = prefs.getFloat(key, Float.NaN);
    timestamp = prefs.getLong(key + ".at", 0);
		super.load(prefs);
	}

	@Override
	public void reset() {
		this.value = Float.NaN;
		this.timestamp = 0;
		super.reset();
	}

	@Override
	public void save(SharedPreferences.Editor editor) {
		String timeKey = key+".at";
		if (Float.isNaN(value)) {
			editor.remove(key);
			editor.remove(timeKey);
		} else {
			editor.putFloat(key, value);
      editor.putLong(timeKey, this.timestamp);
		}
		super.save(editor);
	}

	public abstract String formatValue(float f);

	public String getLabel() {
		return this.label;
	}

	public String getKey() {
		return this.key;
	}

	public long getTimestamp(){
		return this.timestamp;
	}

	public float getValue(){
		return value;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Any different value replaces the old one, higher or lower; this method makes no
	 * better-or-worse comparison. The timestamp becomes the current wall-clock time.
	 */
	protected void updateValue(float v) {
		if (v != value) {
			this.markDirty();
			this.value = v;
      this.timestamp = System.currentTimeMillis();
		}

	}

}
