// A stand-in for the Google Maps library class com.google.android.gms.maps.model.VisibleRegion, written
// for this project: the part of the world the map view shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion
{
	/** The bounds of the screen corners. */
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds)
	{
		this.latLngBounds = latLngBounds;
	}
}
