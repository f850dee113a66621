// A stand-in for the Play services location class com.google.android.gms.location.LocationSettingsResponse,
// written for this project: the outcome of a location settings check that passed.
package com.google.android.gms.location;

public final class LocationSettingsResponse
{
	/**
	 * Carries no settings states, unlike the library's.
	 */
	LocationSettingsResponse()
	{
	}
}
