// A stand-in for the Play services location entry point com.google.android.gms.location.LocationServices,
// written for this project: makes the location clients, which hand on to the framework.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices
{
	private LocationServices()
	{
	}

	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context)
	{
		return new FusedLocationProviderClient(context);
	}

	public static SettingsClient getSettingsClient(Context context)
	{
		return new SettingsClient(context);
	}
}
