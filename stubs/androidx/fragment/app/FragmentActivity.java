// A stand-in for the AndroidX class androidx.fragment.app.FragmentActivity, written for this project:
// a framework Activity whose fragment manager hands on to the framework's FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity
{
	public FragmentManager getSupportFragmentManager()
	{
		// A new wrapper over the framework's manager on each call; AndroidX returns its own single
		// fragment manager.
		return new FragmentManager(getFragmentManager());
	}
}
