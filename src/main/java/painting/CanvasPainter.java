/*
 * A one-method callback that draws onto whatever canvas it is handed each time.
 */
package painting;

import android.graphics.Canvas;

/**
 * Draws the content of a PaintableView on each of its draws.
 */
public interface CanvasPainter {
	void paint(Canvas canvas);
}
