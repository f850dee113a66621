package app.profile;

/**
 * Receives start, move and stop events.
 */
public interface MoveListener {
	void onStart2();
	/**
	 * strafe and bearing arrive as plain floats; no unit is fixed here.
	 */
	void onMove(float strafe, float bearing);
	void onStop2();
}
