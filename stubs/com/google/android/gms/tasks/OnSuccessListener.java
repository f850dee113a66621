// A stand-in for the Play services interface com.google.android.gms.tasks.OnSuccessListener, written
// for this project: called with the result of a Task that succeeded.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult>
{
	void onSuccess(TResult result);
}
