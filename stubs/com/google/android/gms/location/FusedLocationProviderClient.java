// A stand-in for the Play services location client com.google.android.gms.location.FusedLocationProviderClient,
// written for this project. It hands on to the framework's LocationManager: each callback gets one GPS
// LocationListener, at the request's interval and with no minimum distance.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient
{
	private final LocationManager manager;
	private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

	FusedLocationProviderClient(Context context)
	{
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Passes each GPS fix to the callback on the looper's thread (the main looper when null). Asking
	 * again with the same callback replaces its earlier request.
	 */
	public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper)
	{
		removeLocationUpdates(callback);
		LocationListener listener = location -> callback.onLocationResult(new LocationResult(location));
		listeners.put(callback, listener);
		// Only GPS, at the request's interval; the fused provider can use other sources, honours
		// priority and fastest interval, and returns a Task.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, listener,
			looper != null ? looper : Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationCallback callback)
	{
		LocationListener listener = listeners.remove(callback);
		if (listener != null)
			manager.removeUpdates(listener);
	}
}
