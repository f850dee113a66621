/*
 * Converts metre offsets around a map center into microdegree GeoPoints. setCenter measures with
 * Location.distanceBetween how many metres one degree of latitude and one of longitude span at the
 * center. The offset methods divide metre offsets by those two figures. The constructor calls
 * setCenter, so both scales are set before any offset call.
 */
package app.profile;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import geo.GeoPoint;

/**
 * Base class for overlay drawables.
 */
public abstract class AbstractOverlay implements Overlay {
	private LatLng center;
	/**
	 * Metres per degree at the current center, recomputed by every setCenter; latitude stays near
	 * 111 km, while longitude shrinks toward the poles.
	 */
	private float metersPerLat;
	private float metersPerLng;

	AbstractOverlay(LatLng center) {
		setCenter(center);
	}

	@Override
	public GeoPoint offsetFromCenter(double dx, double dy) {
		final double clat = center.latitude;
		final double clng = center.longitude;
		// For example, dy = 100 m with about 111000 m per degree gives 0.0009 degrees, which times
		// 1e6 is roughly 900 microdegrees.
		return new GeoPoint((int)((clat + dy / metersPerLat) * 1e6),
				(int)((clng + dx / metersPerLng) * 1e6));
	}

	@Override
	public LatLng getCenter() {
		return center;
	}

	@Override
	public GeoPoint offsetFrom(GeoPoint p, double dx, double dy) {
		return new GeoPoint(
				p.getLatitudeE6() + (int)(dy / metersPerLat * 1e6),
				p.getLongitudeE6() + (int)(dx / metersPerLng * 1e6));
	}

	GeoPoint getCenterPoint() {
		return new GeoPoint((int) (center.latitude * 1e6), (int) (center.longitude * 1e6));
	}

	public void setCenter(LatLng center) {
		this.center = center;
		double lat = center.latitude;
		double lng = center.longitude;
		float[] results = new float[1];
				
		// Compute meters-per-latitude and meters-per-longitude gradients
		Location.distanceBetween(lat, lng, lat + 1.0, lng, results);
		metersPerLat = results[0];
		Location.distanceBetween(lat, lng, lat, lng + 1.0, results);
		metersPerLng = results[0];
	}
}
