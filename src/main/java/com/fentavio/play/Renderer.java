package com.fentavio.play;

/**
 * The look of a map item over time. TrekManager brings each item's renderer up to date once a
 * second.
 */
public interface Renderer {
	/**
	 * Brings the renderer up to the time now; force ends its current state at once.
	 */
	void update(long now, boolean force);
}
