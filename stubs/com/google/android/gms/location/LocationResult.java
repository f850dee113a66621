// A stand-in for the Play services location class com.google.android.gms.location.LocationResult,
// written for this project: the fix handed to a LocationCallback.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult
{
	private final Location location;

	public LocationResult(Location location)
	{
		this.location = location;
	}

	public Location getLastLocation()
	{
		return location;
	}
}
