/*
 * Shows the preference screen, backed by the active profile's preferences file instead of the
 * default one.
 */
package settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.fentavio.R;

import app.profile.ProfilePrefs;

/**
 * The settings screen. Its values are stored in the active profile's preferences file, where the
 * service's listener on ProfilePrefs sees each change.
 */
public class SettingsFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before addPreferencesFromResource. Otherwise the preferences would be
		// read from and written to the default file.
		getPreferenceManager().setSharedPreferencesName(ProfilePrefs.getActiveFileName(getActivity()));
		addPreferencesFromResource(R.xml.preferences);
	}
}
