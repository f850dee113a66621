/*
 * A circular Overlay whose size is the single radius field, in metres around the inherited center.
 * Bounds, hit tests, random samples and setArea all read or write that field. draw projects the
 * center and a point radius metres north onto the screen to get the pixel radius.
 */
package app.profile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import geo.GeoPoint;

import java.util.Random;

public class CircleOverlay extends AbstractOverlay {
	private final Paint paint;
	private float radius;

	public CircleOverlay(LatLng center, float radius) {
		super(center);
		this.radius = radius;
		paint = new Paint();
	}
	
	/**
	 * Returns the radius of a circle with the area computed for the specified
	 * value and time window.
	 */
	public static float radiusFor(int max, TimerDuration timeWindow) {
		final int limit = TrekMath.maxPoints(max, timeWindow);
		// Turns the area from TrekMath into a radius by r = sqrt(area / π), so the circle has
		// exactly that area.
		return (float) Math.sqrt(TrekMath.circleArea(max, timeWindow, limit) / (float) Math.PI);
	}

	@Override
	public RectF getBounds() {
		return new RectF(-radius, -radius, radius, radius);
	}

	@Override
	public PointF randomPoint(Random random) {
		// The distance is uniform in [0, radius) and the angle uniform in [0, 2π), so samples lie
		// denser near the center than near the edge.
		final float r = radius * random.nextFloat();
		final double a = 2 * (float) Math.PI * random.nextFloat();
		float x = (float) Math.cos(a) * r;
		float y = r * (float) Math.sin(a);
		return new PointF(x, y);
	}

	@Override
	public void setArea(float area) {
		// Inverse of area = πr²; for example, an area of 31416 gives a radius of about 100.
		radius = (float) Math.sqrt(area / (float) Math.PI);
	}

	@Override
	public boolean containsPoint(float dx, float dy) {
		return PointF.length(dx, dy) <= radius;
	}

	@Override
	public void draw(Canvas canvas, Projection projection) {
		GeoPoint center = getCenterPoint();
		// dy = radius moves north along latitude. Screen y grows downward, so centerScreen.y minus
		// radiusScreen.y is the positive pixel radius.
		GeoPoint radiusPoint = offsetFromCenter(0, radius);
		Point centerScreen = projection.toScreenLocation(center.toLatLng());
		Point radiusScreen = projection.toScreenLocation(radiusPoint.toLatLng());
		float radiusPixels = centerScreen.y - radiusScreen.y;
		// The same Paint draws a faint fill and then a stronger outline, so the style and colour
		// must be set again before each drawCircle.
		paint.setColor(0x2000FF00);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(centerScreen.x, centerScreen.y, radiusPixels, paint);
		paint.setColor(0x8000FF00);
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(centerScreen.x, centerScreen.y, radiusPixels, paint);
	}

	@Override
	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
}
