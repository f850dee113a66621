/*
 * The contract for map overlays: converting metre offsets around a center into GeoPoints, sampling
 * and hit-testing in local offset coordinates, resizing by area, and drawing through a map
 * Projection.
 */
package app.profile;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import geo.GeoPoint;

import java.util.Random;

/**
 * Describes a map overlay drawable.
 */
public interface Overlay {
	GeoPoint offsetFromCenter(double dx, double dy);
	GeoPoint offsetFrom(GeoPoint p, double dx, double dy);
	LatLng getCenter();

	/**
	 * Returns a PointF inside this overlay's bounds.
	 */
	PointF randomPoint(Random random);
	boolean containsPoint(float x, float y);
	void setArea(float area);
	RectF getBounds();
	void draw(Canvas canvas, Projection projection);
	float getRadius();
}
