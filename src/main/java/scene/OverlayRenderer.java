/*
 * Animates captured items on the scanner overlay. The addItem method snapshots an item's screen
 * bounds, alpha and rotation into a capture and asks for a redraw. The render method draws each
 * capture at its progress through one second and keeps asking for redraws until every capture has
 * expired.
 */
package scene;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import item.MapItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws the captured items handed to the scanner overlay: within a second, each one's icon flies
 * from where it was seen into the middle of the view, shrinking and fading out.
 */
public class OverlayRenderer {
	private static final long DURATION = 1000;

	/**
	 * The snapshot is taken at capture time, so later changes to the item do not move the
	 * animation.
	 */
	private static class Capture {
		final Drawable icon;
		final Rect from = new Rect();
		final int alpha;
		final float rotation;
		final long start;

		Capture(Drawable icon, MapItem item) {
			this.icon = icon;
			item.getScreenBounds(from);
			alpha = item.getAlpha();
			rotation = item.getRotation();
			start = System.currentTimeMillis();
		}
	}

	private final View view;
	private final List<Capture> captures = new ArrayList<Capture>();

	public OverlayRenderer(View view) {
		this.view = view;
	}

	public void addItem(MapItem item) {
		// An icon of its own, so the fading does not reach the item's other drawables
		final Drawable icon = view.getResources().getDrawable(item.getType().getIcon()).mutate();
		captures.add(new Capture(icon, item));
		view.invalidate();
	}

	public void render(Canvas canvas) {
		final long now = System.currentTimeMillis();
		final float centerX = view.getWidth() / 2f;
		final float centerY = view.getHeight() / 2f;
		for (Iterator<Capture> iter = captures.iterator(); iter.hasNext();) {
			final Capture capture = iter.next();
			// Progress runs from 0 to 1. Example: 250 ms after capture, t is 0.25.
			final float t = (now - capture.start) / (float) DURATION;
			// Expired captures are removed during the loop, which is why an explicit iterator is
			// used.
			if (t >= 1) {
				iter.remove();
				continue;
			}
			// Linear interpolation: at t 0.25 the centre has covered a quarter of the way from the
			// seen position to the view's centre.
			final float x = capture.from.exactCenterX() + (centerX - capture.from.exactCenterX()) * t;
			final float y = capture.from.exactCenterY() + (centerY - capture.from.exactCenterY()) * t;
			// The icon is a square sized by the seen height and shrinking to nothing. A
			// 40-pixel-high item is 30 pixels across at t 0.25.
			final float half = capture.from.height() / 2f * (1 - t);
			// Saving and restoring keeps this capture's rotation from carrying over into the next
			// capture or the rest of the overlay.
			canvas.save();
			canvas.rotate(capture.rotation, x, y);
			capture.icon.setBounds((int) (x - half), (int) (y - half), (int) (x + half), (int) (y + half));
			// Fades linearly from the item's alpha, so 200 becomes 150 at t 0.25.
			capture.icon.setAlpha((int) (capture.alpha * (1 - t)));
			capture.icon.draw(canvas);
			canvas.restore();
		}
		// Redraws come about every 50 ms while any capture is live. Once the list is empty they
		// stop until the next addItem.
		if (!captures.isEmpty())
			view.postInvalidateDelayed(50);
	}
}
