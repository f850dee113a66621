package app.profile;

/**
 * TrekManager implements this interface and ignores the status passed to onReset.
 */
public interface Tickable {
	void onTick();
	void onReset(int status);
	void onTripStarted();
}
