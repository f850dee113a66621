// A stand-in for the AndroidX class androidx.fragment.app.FragmentTransaction, written for this project:
// wraps the framework's android.app.FragmentTransaction.
package androidx.fragment.app;

import android.app.Fragment;

public class FragmentTransaction
{
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction)
	{
		this.transaction = transaction;
	}

	/** Adds fragment to the container with the id containerId. */
	public FragmentTransaction add(int containerId, Fragment fragment)
	{
		transaction.add(containerId, fragment);
		return this;
	}

	/** Commits the transaction; returns its back stack id, or a negative number. */
	public int commit()
	{
		return transaction.commit();
	}
}
