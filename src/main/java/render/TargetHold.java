/*
 * A renderer that only tracks whether an item is still hidden. The update method clears the flag
 * once the deadline passes or on a forced update, and nothing sets it back.
 */
package render;

import android.content.res.Resources;

import com.fentavio.play.Renderer;

import item.MapItem;

/**
 * The plain renderer of an item that is no target. It holds the item hidden on the radar until
 * the time until (in system milliseconds), or until it is forced; Long.MAX_VALUE holds it for
 * good, so that only the scanner or a target reveals the item.
 */
public class TargetHold implements Renderer {
	private final long until;
	private boolean holding = true;

	public TargetHold(Resources resources, MapItem item, long until) {
		this.until = until;
	}

	@Override
	public void update(long now, boolean force) {
		// The check is inclusive, so with until 0 the first update with any non-negative now ends
		// the hold.
		if (force || now >= until)
			holding = false;
	}

	/**
	 * True from construction until the first update that ends the hold.
	 */
	public boolean isHolding() {
		return holding;
	}
}
