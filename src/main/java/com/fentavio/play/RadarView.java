/*
 * Puts a MapView, created in code, underneath the RadarOverlay child from the layout, passes
 * lifecycle calls on to the MapView, and controls the camera. The map loads asynchronously, so
 * camera updates made before onMapReady are stored in pendingCamera and played when the map
 * arrives, and the satellite setting is stored and applied at that point too. requestRecenter only
 * sets a flag, which fitPendingOnLayout acts on once the map view has a non-zero size. setUpMap
 * must run before every other method, because they all use mapView or overlay.
 */
package com.fentavio.play;

import android.content.Context;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.fentavio.SpecTrekApplication;
import com.fentavio.service.SpecTrekService;

import app.profile.Overlay;
import app.profile.ViewIds;

import geo.GeoPoint;

import item.MapItem;

public class RadarView extends FrameLayout
{
	private MapView mapView;
	private GoogleMap googleMap;
	private RadarOverlay overlay;
	private SpecTrekService service;
	private boolean pendingRecenter;
	private CameraUpdate pendingCamera;
	private boolean satellite; // satellite mode?

	public RadarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Runs once the map is loaded: it gives the map to the overlay, turns on the my-location
	 * layer, applies the stored map type and plays any stored camera update.
	 */
	private void onMapReady(GoogleMap googleMap)
	{
		this.googleMap = googleMap;
		overlay.setGoogleMap(googleMap);
		googleMap.setMyLocationEnabled(true);
		setSatellite(satellite);

		// set the camera using the recently pending camera
		if (pendingCamera != null) {
			googleMap.animateCamera(pendingCamera);
			pendingCamera = null;
		}
	}

	/**
	 * Uses only the last known GPS fix and returns null when there is none, so callers do nothing
	 * if no fix is available.
	 */
	private LatLng getMyLocation()
	{
		LocationManager manager = (LocationManager)
			getContext().getSystemService(Context.LOCATION_SERVICE);

		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			return null;

		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	/**
	 * A bounds camera update needs the view to have a size, so the recenter is delayed until
	 * layout has given both sides a non-zero value.
	 */
	public void fitPendingOnLayout()
	{
		// try to fit the map to the circle now, once the map view has a size
        if (pendingRecenter && (mapView.getWidth() > 0) && (mapView.getHeight() > 0)) {
            fitToVisibleArea();
			pendingRecenter = false;
        }
	}

	public void fitToVisibleArea()
	{
		if (service == null)
			return;

		Overlay circle = service.getMap().getCircle();
		if (circle == null)
			return;

		// get the geographical coordinates of the top-left
		// and bottom-right points of the circle bounds
        RectF bounds = circle.getBounds();
        // Turns the circle's bounds rectangle into geographic corners measured from the circle
        // center.
        GeoPoint topLeft = circle.offsetFromCenter(bounds.left, bounds.top);
        GeoPoint bottomRight = circle.offsetFromCenter(bounds.right, bounds.bottom);

        animateToBounds(topLeft.getLatitude(),
						bottomRight.getLatitude(),
						topLeft.getLongitude(),
						bottomRight.getLongitude());
	}

	public void fitToSelectedItem()
	{
		MapItem target = service.getMap().findTopItem();
		if (target != null) {
			GeoPoint position = target.getPosition();
			LatLng current = getMyLocation();
			if (current == null)
				return;

			double lat0 = current.latitude;
			double lon0 = current.longitude;

			double lat1 = position.getLatitude();
			double lon1 = position.getLongitude();
			// Using min and max keeps the bounds valid whichever point lies further north or east.
			animateToBounds(Math.min(lat0, lat1), Math.max(lat0, lat1), Math.min(lon0, lon1), Math.max(lon0, lon1));
		}
	}

	public void moveToMyLocation()
	{
		LatLng current = getMyLocation();
		if (current == null)
			return;
		CameraUpdate update = CameraUpdateFactory.newLatLng(current);
		if (googleMap != null)
			googleMap.animateCamera(update);
		else
			pendingCamera = update;
	}

	public void requestRecenter()
	{
		// initiate a map viewscope re-center
		pendingRecenter = true;
	}

	public void setUpMap(SpecTrekService service)
	{
		this.service = service;
		// This cast requires the service to belong to SpecTrekApplication.
		SpecTrekApplication application = (SpecTrekApplication) service.getApplication();

		GoogleMapOptions options = new GoogleMapOptions()
			.compassEnabled(false)
			.zoomControlsEnabled(false);

		mapView = new MapView(getContext(), options);
		// MapView must be given lifecycle calls; onCreate here receives no saved state.
		mapView.onCreate(null);
		mapView.getMapAsync(map -> onMapReady(map));
		mapView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mapView.setClickable(true);

		// mapView is placed under the radar overlay
		addView(mapView, 0);

		// set up the overlay view over the mapView
		overlay = ((RadarOverlay) findViewById(ViewIds.radarOverlay));
		overlay.initialize(mapView, this.service);
	}

	/* MapView lifecycle forwarding */

	public void destroy()
	{
		// The overlay is unregistered as well, so the world stops calling back into a view that
		// has been destroyed.
		mapView.onDestroy();
		overlay.unregisterListener();
	}

	public void pause()
	{
		mapView.onPause();
		if (googleMap == null)
			return;
		float zoom = googleMap.getCameraPosition().zoom;
	}

	public void resume()
	{
		mapView.onResume();
	}

	public void start()
	{
		mapView.onStart();
	}

	public void stop()
	{
		mapView.onStop();
	}

	public void animateToBounds(double minLat, double maxLat, double minLon, double maxLon)
	{
		// Adds a tenth of the span on each side; for example, latitudes 10.0 to 10.2 become 9.98
		// to 10.22.
		double latDelta = (maxLat-minLat)/10;
		double lonDelta = (maxLon-minLon)/10;

		LatLng southwest = new LatLng(minLat-latDelta, minLon-lonDelta);
		LatLng northeast = new LatLng(maxLat+latDelta, maxLon+lonDelta);
		LatLngBounds bounds = new LatLngBounds(southwest, northeast);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// 30 dp of screen padding is converted to pixels, which gives 60 px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);

		CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, padding);
		if (googleMap != null) {
			googleMap.animateCamera(update);
			pendingCamera = null;
		}
		else {
			// Without a map, the update is stored; a newer call replaces any older stored update.
			pendingCamera = update;
		}
	}

	/**
	 * Does nothing without a GPS fix; radius is in the world's units, as used by drawPulse.
	 */
	public void pulseAtMyLocation(float radius)
	{
		LatLng myLatLng = getMyLocation();
		if (myLatLng != null) {
			overlay.startPulse(new GeoPoint(myLatLng), radius);
		}
	}

	public void setSatellite(boolean mode)
	{
		// The mode is stored so onMapReady can apply it if the map is not ready yet.
		satellite = mode;
		if (googleMap != null) {
			googleMap.setMapType(mode ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
		}
	}
}
