/*
 * Base for stored achievements. Subclasses read and write their state in load and save, then call
 * these base versions, which clear the dirty flag; reset and markDirty set the flag so the next
 * save writes the change.
 */
package achievements;

import android.content.SharedPreferences;

public abstract class Achievement {
	private final String name;
	/**
	 * Set on a change and cleared by load and save.
	 */
	private boolean dirty;
	private final int eventMask;

	public Achievement(String n, int eventMask) {
		name = n;
		this.eventMask = eventMask;
	}

	public int getEventMask() {
		return eventMask;
	}

	public String getName() {
		return name;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isHidden() {
		return false;
	}

	public void load(SharedPreferences prefs) {
		dirty = false;
	}

	/**
	 * dispatchEvent treats a true result as an unlock to announce and to save.
	 */
	public abstract boolean checkTrigger(long time, int event);

	protected void markDirty() {
		dirty = true;
	}

	public void reset() {
		dirty = true;
	}

	public void save(SharedPreferences.Editor edit) {
		dirty = false;
	}
}
