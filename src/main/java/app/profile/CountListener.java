/*
 * A single callback that receives the id of the profile whose count changed.
 */
package app.profile;

public interface CountListener {
	void onCountChanged(int profileId);
}
