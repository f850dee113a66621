// A stand-in for the Google Maps library class com.google.android.gms.maps.Projection, written for this
// project: turns geographic points into pixels of the map view and back, by the Web Mercator formula,
// for the camera (centre and zoom) and view size it was made with. The world is 256 * 2^zoom pixels wide.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection
{
	static final double WORLD_SIZE = 256;

	private final double scale;
	private final double centerX;
	private final double centerY;
	private final int width;
	private final int height;

	Projection(LatLng center, float zoom, int width, int height)
	{
		// The world here is 256 pixels wide at zoom 0 whatever the screen density; the library
		// takes 256 dp.
		scale = WORLD_SIZE * Math.pow(2, zoom);
		centerX = mercatorX(center.longitude) * scale;
		centerY = mercatorY(center.latitude) * scale;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng location)
	{
		return new Point((int) Math.round(mercatorX(location.longitude) * scale - centerX + width / 2.0),
			(int) Math.round(mercatorY(location.latitude) * scale - centerY + height / 2.0));
	}

	public LatLng fromScreenLocation(Point point)
	{
		double x = (point.x - width / 2.0 + centerX) / scale;
		double y = (point.y - height / 2.0 + centerY) / scale;
		return new LatLng(latitudeOf(y), longitudeOf(x));
	}

	/** The bounds of the view's bottom-left and top-right corners. */
	public VisibleRegion getVisibleRegion()
	{
		LatLng southwest = fromScreenLocation(new Point(0, height));
		LatLng northeast = fromScreenLocation(new Point(width, 0));
		// Only the bounds are filled; the library's region also has the four corner points.
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}

	/** x of a longitude as a fraction of the world width, 0 at 180 W, growing to the east. */
	static double mercatorX(double longitude)
	{
		return longitude / 360 + 0.5;
	}

	/** y of a latitude as a fraction of the world height, 0.5 at the equator, growing to the south. */
	static double mercatorY(double latitude)
	{
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double longitudeOf(double x)
	{
		return (x - 0.5) * 360;
	}

	static double latitudeOf(double y)
	{
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}
