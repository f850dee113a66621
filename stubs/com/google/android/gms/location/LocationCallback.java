// A stand-in for the Play services location class com.google.android.gms.location.LocationCallback,
// written for this project: receives the fixes asked for with FusedLocationProviderClient.
package com.google.android.gms.location;

public abstract class LocationCallback
{
	public abstract void onLocationResult(LocationResult result);
}
