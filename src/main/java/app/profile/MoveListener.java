package app.profile;

/**
 * Receives tracking start and stop events and the accuracy of each location fix.
 */
public interface MoveListener {
	void onTrackingStopped();
	void onAccuracyChanged(float accuracy, float limit);
	void onTrackingStarted();
}
