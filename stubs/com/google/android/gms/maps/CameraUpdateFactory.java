// A stand-in for the Google Maps library class com.google.android.gms.maps.CameraUpdateFactory, written
// for this project: makes the two camera moves the code asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory
{
	private CameraUpdateFactory()
	{
	}

	/** Centres the camera on latLng and keeps the zoom. */
	public static CameraUpdate newLatLng(LatLng latLng)
	{
		return new CameraUpdate(latLng, null, 0);
	}

	/** Centres the camera on bounds with the largest zoom that fits them into the view less padding. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding)
	{
		return new CameraUpdate(null, bounds, padding);
	}
}
