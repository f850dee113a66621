package app.profile;

/**
 * TrekManager implements this interface and ignores the level passed to onReset.
 */
public interface Tickable {
	void onTick();
	void onReset(int level);
	void onResume2();
}
