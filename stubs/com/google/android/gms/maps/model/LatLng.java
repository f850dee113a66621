// A stand-in for the Google Maps library class com.google.android.gms.maps.model.LatLng, written for
// this project: a geographic point in degrees, compared by value.
package com.google.android.gms.maps.model;

public final class LatLng
{
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude)
	{
		// Stored as given; the library clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof LatLng))
			return false;
		LatLng point = (LatLng) other;
		return Double.compare(latitude, point.latitude) == 0
			&& Double.compare(longitude, point.longitude) == 0;
	}

	@Override
	public int hashCode()
	{
		return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
	}
}
