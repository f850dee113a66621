/*
 * Draws a targeted item's radar mark and also acts as its renderer. The update method recolours
 * the ring by the item's distance, or, when forced, detaches itself from the item. The draw method
 * fits the icon and the ring into the bounds the caller set.
 */
package render;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fentavio.play.Renderer;

import item.MapItem;

/**
 * The radar mark of a targeted item: its icon in a ring, green while the player is within radius
 * (meters) of the item and red beyond. When forced, the item loses the mark and TrekManager gives
 * it its plain renderer again.
 */
public class TargetDrawable extends Drawable implements Renderer {
	private final MapItem item;
	private final float radius;
	private final Drawable icon;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TargetDrawable(Resources resources, MapItem item, float radius) {
		this.item = item;
		this.radius = radius;
		// mutate gives this drawable its own icon state, so the alpha and colour filter set on it
		// do not reach other drawables loaded from the same resource.
		icon = resources.getDrawable(item.getType().getIcon()).mutate();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		// Sets the starting ring colour from the item's current distance; now plays no part in
		// this path.
		update(0, false);
	}

	@Override
	public void update(long now, boolean force) {
		if (force)
			item.setRenderer(null);
		else
			paint.setColor(item.getDistance() <= radius ? 0xff33cc33 : 0xffff3333);
	}

	/**
	 * The icon fills the middle two thirds; the ring runs around it.
	 */
	@Override
	public void draw(Canvas canvas) {
		final Rect bounds = getBounds();
		// Example: bounds 90 pixels wide give an inset of 15, so the icon spans 60 pixels, two
		// thirds of the width.
		final int inset = bounds.width() / 6;
		icon.setBounds(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
		icon.draw(canvas);
		// The stroke width is taken off so the whole stroke stays inside the bounds. With 90 by 90
		// bounds and width 3, the radius is 43.5.
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
				(Math.min(bounds.width(), bounds.height()) - paint.getStrokeWidth()) / 2, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		// One and a half times the icon, so that after the one-sixth inset on each side the icon
		// keeps its own size: 40 becomes 60, and 60 minus twice 10 is 40.
		return icon.getIntrinsicWidth() * 3 / 2;
	}

	@Override
	public int getIntrinsicHeight() {
		return icon.getIntrinsicHeight() * 3 / 2;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		icon.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
		icon.setColorFilter(filter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
