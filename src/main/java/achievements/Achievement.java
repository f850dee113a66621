package achievements;

import android.content.SharedPreferences;

public abstract class Achievement {
	private final String name;
	/**
	 * Acts as a pending-write flag: it is set on a change and cleared by load and save.
	 */
	private boolean unlocked;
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

	public boolean isUnlocked() {
		return unlocked;
	}

	public boolean isHidden() {
		return false;
	}

	public void load(SharedPreferences prefs) {
		unlocked = false;
	}

	/**
	 * Returning true makes the manager save, and notify unless hidden.
	 */
	public abstract boolean checkTrigger(long time, int event);

	protected void markUnlocked() {
		unlocked = true;
	}

	public void unlock() {
		unlocked = true;
	}

	public void save(SharedPreferences.Editor edit) {
		unlocked = false;
	}
}
