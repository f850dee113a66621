/*
 * Wraps a Toast in a Runnable, so showing it waits until whatever holds the Runnable runs it.
 */
package app.profile;

import android.widget.Toast;

/**
 * Shows a Toast when run.
 */
public class ToastRunnable implements Runnable {
	private final Toast toast;

	public ToastRunnable(Toast toast) {
		this.toast = toast;
	}

	@Override
	public void run() {
		toast.show();
	}
}
