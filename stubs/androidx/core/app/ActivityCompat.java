// A stand-in for the AndroidX class androidx.core.app.ActivityCompat, written for this project:
// hands on to the framework's Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat
{
	/** The answer comes to activity.onRequestPermissionsResult with requestCode. */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
	{
		activity.requestPermissions(permissions, requestCode);
	}
}
