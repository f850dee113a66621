// A stand-in for the Play services location class com.google.android.gms.location.LocationRequest,
// written for this project: how often and how precisely fixes are wanted.
package com.google.android.gms.location;

public final class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * Starts at 0 here; Play services' default interval is one hour.
	 */
	private long interval;
	private long fastestInterval;
	private int priority;

	public LocationRequest setInterval(long millis)
	{
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis)
	{
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority)
	{
		this.priority = priority;
		return this;
	}

	public long getInterval()
	{
		return interval;
	}
}
