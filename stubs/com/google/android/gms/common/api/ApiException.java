// A stand-in for the Play services class com.google.android.gms.common.api.ApiException, written for
// this project: a failed Play services call.
package com.google.android.gms.common.api;

public class ApiException extends Exception
{
	/**
	 * Takes a message; Play services' ApiException takes a Status.
	 */
	public ApiException(String message)
	{
		super(message);
	}
}
