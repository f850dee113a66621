/*
 * Award level stored under a property key: -1 means not yet earned, and 0 to 2 are bronze, silver
 * and gold. save writes the level under the key and its time under key.at, or removes both while
 * the level is -1.
 */
package achievements;

import android.content.SharedPreferences;
import android.content.res.Resources;

import app.profile.StringIds;

public abstract class CountAchievement extends Achievement {
	private final String key;
	private final String formatPattern;
	private int level;
	private int[] thresholds;
	private long timestamp;

	public CountAchievement(String propertyName, String name, String pattern, int eventMask) {
		super(name, eventMask);
		key = propertyName;
		formatPattern = pattern;
		level = -1;
	}

	@Override
	public void load(SharedPreferences prefs) {
		// Missing keys give level -1 and time 0. super.load runs last, so the freshly read state
		// is not dirty.
		level = prefs.getInt(key, -1);
		timestamp = prefs.getLong(key+".at", 0);
		super.load(prefs);
	}

	@Override
	public void reset() {
		// Setting level -1 makes the next save remove both stored keys.
		setLevel(-1, 0);
		super.reset();
	}

	public void save(SharedPreferences.Editor editor) {
		String timeKey = key+".at";
		if (level == -1) {
			editor.remove(key);
      editor.remove(timeKey);
		} else {
			editor.putInt(key, level);
			editor.putLong(timeKey, timestamp);
		}
		super.save(editor);
	}

  public abstract String formatValue();

	public String getTitle() {
		// Returns the key while nothing is earned, so formatValue is only called for a level of 0
		// or more.
		return level == -1 ? key: String.format(formatPattern, formatValue());

	}

	public int getLevel() {
		return level;
	}


	public String getLevelName(Resources res) {
		switch (level) {
			case 0:
				return res.getString(StringIds.levelBronze);
			case 1:
				return res.getString(StringIds.levelSilver);
			case 2:
				return res.getString(StringIds.levelGold);
		}
		return "";
	}

	public long getTimestamp(){
		return timestamp;
	}

  /**
   * Returns true and marks dirty only when the level differs. The timestamp changes only then, so
   * setting the same level again keeps the original time.
   */
  public boolean setLevel(int level, long timestamp) {
    if (level != this.level) {
			markDirty();
      this.level = level;
      this.timestamp = timestamp;
      return true;
    }
    return false;
  }

  public void setThresholds(int[] thresholds) {
		this.thresholds = thresholds;
  }

  public CountAchievement(String propertyName, Resources res, int nameId, int formatId, int eventMask) {
    this(propertyName, res.getString(nameId), res.getString(formatId), eventMask);
  }
}
