// A stand-in for the Google Maps library class com.google.android.gms.maps.GoogleMapOptions, written for
// this project: the settings a MapView is made with. The map starts with the map type set here.
package com.google.android.gms.maps;

public final class GoogleMapOptions
{
	/**
	 * Compass and zoom control settings are stored but have no effect.
	 */
	private boolean compassEnabled;
	private boolean zoomControlsEnabled;
	int mapType = GoogleMap.MAP_TYPE_NORMAL;

	public GoogleMapOptions compassEnabled(boolean enabled)
	{
		compassEnabled = enabled;
		return this;
	}

	public GoogleMapOptions zoomControlsEnabled(boolean enabled)
	{
		zoomControlsEnabled = enabled;
		return this;
	}

	public GoogleMapOptions mapType(int mapType)
	{
		this.mapType = mapType;
		return this;
	}
}
