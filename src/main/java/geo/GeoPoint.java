package geo;

import com.google.android.gms.maps.model.LatLng;

/**
 * A geographic point in whole microdegrees (degrees times 1e6).
 */
public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public GeoPoint(LatLng latLng) {
		this((int) Math.round(latLng.latitude * 1e6), (int) Math.round(latLng.longitude * 1e6));
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public double getLatitude() {
		return latitudeE6 / 1e6;
	}

	public double getLongitude() {
		return longitudeE6 / 1e6;
	}

	public LatLng toLatLng() {
		return new LatLng(getLatitude(), getLongitude());
	}
}
