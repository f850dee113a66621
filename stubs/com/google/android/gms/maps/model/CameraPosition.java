// A stand-in for the Google Maps library class com.google.android.gms.maps.model.CameraPosition, written
// for this project: the map centre and zoom at one moment.
package com.google.android.gms.maps.model;

public final class CameraPosition
{
	public final LatLng target;
	public final float zoom;

	/**
	 * Lacks the library's tilt and bearing.
	 */
	public CameraPosition(LatLng target, float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}
}
