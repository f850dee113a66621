// A stand-in for the AndroidX class androidx.core.content.ContextCompat, written for this project:
// hands on to the framework's Context.
package androidx.core.content;

import android.content.Context;

public class ContextCompat
{
	public static int checkSelfPermission(Context context, String permission)
	{
		return context.checkSelfPermission(permission);
	}
}
