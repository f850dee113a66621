// A stand-in for the Google Maps library class com.google.android.gms.maps.CameraUpdate, written for
// this project: a camera move that GoogleMap.animateCamera applies. It either centres on a point or
// fits a rectangle into the view less a padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate
{
	final LatLng target;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, LatLngBounds bounds, int padding)
	{
		this.target = target;
		this.bounds = bounds;
		this.padding = padding;
	}
}
