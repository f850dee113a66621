// A stand-in for the Play services class com.google.android.gms.common.api.ResolvableApiException,
// written for this project: a failed call that the user can put right on the screen its resolution opens.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException
{
	private final PendingIntent resolution;

	/**
	 * Takes a message and the resolution directly; Play services builds it from a Status.
	 */
	public ResolvableApiException(String message, PendingIntent resolution)
	{
		super(message);
		this.resolution = resolution;
	}

	public PendingIntent getResolution()
	{
		return resolution;
	}

	/** Opens the resolution; its result comes to activity.onActivityResult with requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
