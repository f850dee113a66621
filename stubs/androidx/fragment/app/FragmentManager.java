// A stand-in for the AndroidX class androidx.fragment.app.FragmentManager, written for this project:
// wraps the framework's android.app.FragmentManager.
package androidx.fragment.app;

public class FragmentManager
{
	private final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager manager)
	{
		this.manager = manager;
	}

	public FragmentTransaction beginTransaction()
	{
		return new FragmentTransaction(manager.beginTransaction());
	}
}
