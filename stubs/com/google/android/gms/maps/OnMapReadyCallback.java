// A stand-in for the Google Maps library interface com.google.android.gms.maps.OnMapReadyCallback,
// written for this project: receives the map of a MapView.
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
	void onMapReady(GoogleMap googleMap);
}
