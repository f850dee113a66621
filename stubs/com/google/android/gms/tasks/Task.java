// A stand-in for the Play services class com.google.android.gms.tasks.Task, written for this project:
// the outcome of a call, known when the task is made. A listener added for that outcome is called at
// once; a listener for the other outcome is never called.
package com.google.android.gms.tasks;

public final class Task<TResult>
{
	private final TResult result;
	private final Exception exception;

	private Task(TResult result, Exception exception)
	{
		this.result = result;
		this.exception = exception;
	}

	public static <TResult> Task<TResult> succeeded(TResult result)
	{
		return new Task<>(result, null);
	}

	public static <TResult> Task<TResult> failed(Exception exception)
	{
		return new Task<>(null, exception);
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener)
	{
		// Runs on the caller's thread before returning; the library posts listeners to the main
		// thread.
		if (exception == null)
			listener.onSuccess(result);
		return this;
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener)
	{
		if (exception != null)
			listener.onFailure(exception);
		return this;
	}
}
