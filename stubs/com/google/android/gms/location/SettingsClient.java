// A stand-in for the Play services location client com.google.android.gms.location.SettingsClient,
// written for this project: the location settings are met when the framework's GPS provider is enabled.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient
{
	private final Context context;

	SettingsClient(Context context)
	{
		this.context = context;
	}

	/**
	 * Succeeds when GPS is on; otherwise fails with a ResolvableApiException whose resolution opens
	 * the location source settings.
	 */
	public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request)
	{
		// The request is ignored and the check is synchronous; the library checks the requested
		// settings asynchronously.
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			return Task.succeeded(new LocationSettingsResponse());
		PendingIntent resolution = PendingIntent.getActivity(context, 0,
			new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
		return Task.failed(new ResolvableApiException("the GPS provider is disabled", resolution));
	}
}
