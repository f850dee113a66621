/*
 * Hosts the settings screen as a fragment filling the content area. It provides a helper that
 * builds per-TripLength preference keys and pairs Lifecycle calls with start and stop.
 */
package com.fentavio.start;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.profile.Lifecycle;
import app.profile.TripLength;

import settings.SettingsFragment;

public class MainPreferenceActivity extends FragmentActivity
{
    /** @return the time key for the given TripLength. */
    public static String getTimeKey(TripLength category) {
        // Built from the enum constant's name, so a constant named X gives "X.time", and renaming
        // a constant changes its key.
        return category.name() + ".time";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a duplicate.
        if (null == savedInstanceState) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Lifecycle.prepareActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Lifecycle.finishActivity(this);
    }

}
