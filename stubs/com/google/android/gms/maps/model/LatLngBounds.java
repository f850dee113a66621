// A stand-in for the Google Maps library class com.google.android.gms.maps.model.LatLngBounds, written
// for this project: the rectangle between a south-west and a north-east corner.
package com.google.android.gms.maps.model;

public final class LatLngBounds
{
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast)
	{
		// Unchecked, while the library rejects a south latitude above the north.
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** The midpoint of the latitudes and of the longitudes. */
	public LatLng getCenter()
	{
		return new LatLng((southwest.latitude + northeast.latitude) / 2,
			(southwest.longitude + northeast.longitude) / 2);
	}
}
