// A stand-in for the Google Maps library class com.google.android.gms.maps.GoogleMap, written for this
// project. It draws no map and fetches nothing: it keeps the camera (centre and zoom), the map type and
// the camera listeners of a MapView, moves the camera at once on animateCamera, and projects points
// for the view's current size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class GoogleMap
{
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	/** The zoom the camera starts with and keeps while the view has no size to fit bounds into. */
	private static final float START_ZOOM = 15f;
	private static final float MAX_ZOOM = 21f;

	public interface OnCameraMoveListener
	{
		void onCameraMove();
	}

	public interface OnCameraIdleListener
	{
		void onCameraIdle();
	}

	private final MapView view;
	private LatLng target = new LatLng(0, 0);
	private float zoom = START_ZOOM;
	private int mapType;
	private boolean myLocationEnabled;
	private OnCameraMoveListener moveListener;
	private OnCameraIdleListener idleListener;

	GoogleMap(MapView view, GoogleMapOptions options)
	{
		this.view = view;
		mapType = options.mapType;
	}

	public void setMyLocationEnabled(boolean enabled)
	{
		// Only stored; the library also draws the location layer and needs location permission.
		myLocationEnabled = enabled;
	}

	public void setOnCameraMoveListener(OnCameraMoveListener listener)
	{
		moveListener = listener;
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener)
	{
		idleListener = listener;
	}

	public int getMapType()
	{
		return mapType;
	}

	public void setMapType(int type)
	{
		mapType = type;
		view.invalidate();
	}

	public CameraPosition getCameraPosition()
	{
		return new CameraPosition(target, zoom);
	}

	public Projection getProjection()
	{
		return new Projection(target, zoom, view.getWidth(), view.getHeight());
	}

	/** Moves the camera at once, then tells the move and idle listeners. */
	public void animateCamera(CameraUpdate update)
	{
		if (update.bounds != null)
			fitBounds(update.bounds, update.padding);
		else
			target = update.target;
		view.invalidate();
		// Listeners run once each before returning; the library animates and calls them later,
		// move repeatedly.
		if (moveListener != null)
			moveListener.onCameraMove();
		if (idleListener != null)
			idleListener.onCameraIdle();
	}

	/**
	 * Centres the bounds and takes the largest zoom at which they fit into the view less the padding
	 * on each side. Without a view size the zoom is kept.
	 */
	private void fitBounds(LatLngBounds bounds, int padding)
	{
		double west = Projection.mercatorX(bounds.southwest.longitude);
		double east = Projection.mercatorX(bounds.northeast.longitude);
		double north = Projection.mercatorY(bounds.northeast.latitude);
		double south = Projection.mercatorY(bounds.southwest.latitude);
		target = new LatLng(Projection.latitudeOf((north + south) / 2), Projection.longitudeOf((west + east) / 2));

		int width = view.getWidth();
		int height = view.getHeight();
		// Without a view size the library throws IllegalStateException for a bounds update; here
		// the zoom is kept.
		if (width > 0 && height > 0) {
			// the scale (world size in pixels) at which each side just fits
			double scaleX = Math.max(1, width - 2 * padding) / (east - west);
			double scaleY = Math.max(1, height - 2 * padding) / (south - north);
			double fit = Math.log(Math.min(scaleX, scaleY) / Projection.WORLD_SIZE) / Math.log(2);
			zoom = (float) Math.max(0, Math.min(MAX_ZOOM, fit));
		}
	}
}
