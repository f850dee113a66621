/*
 * Robolectric tests of profiles and settings: the profile screen's rename, export, reset, import
 * and activation, settings reaching the service, the start buttons and the music, profile-switch
 * listeners, and write-back of unparsable float settings. menu opens a screen through an
 * activity's options menu and returns the intent it started, which the test then builds into that
 * screen. dialog drives the dialog on top: it can first open it with a button, can type text into
 * a field, then confirms it. The service and the screens share the active profile's preferences,
 * so edits made in one show in the other.
 */
package com.fentavio.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavio.TestHost;
import com.fentavio.game.GameActivity;
import com.fentavio.service.SpecTrekService;

import app.profile.ProfilePrefs;
import app.profile.StringIds;
import app.profile.TimerDuration;
import app.profile.TripLength;
import app.profile.UnitFormat;
import app.profile.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsJobsTest {
	private static Intent menu(Activity activity, int id) {
		// A fresh menu filled by the activity's own onCreateOptionsMenu, so findItem sees its ids.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks a button of the dialog on top, then OK on the dialog it opens, typing the text first. */
	private static void dialog(View button, int edit, String text) {
		if (button != null)
			button.performClick();
		// The latest dialog must be an AlertDialog, or the cast throws.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (text != null)
			((EditText) dialog.findViewById(edit)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets posted work from the OK click run before results are read.
		TestHost.idle(0);
	}

	private static String label(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String key(int id) {
		return TestHost.app().getString(id);
	}

	@Test
	public void profilesActivateRenameResetExportImport() {
		SpecTrekService service = TestHost.service();
		ProfilePrefs prefs = service.getPrefs();
		// Profile 1 is given level 4 and saved, then profile 0 is made active again, so the second
		// row shows level 4 while another profile is active.
		prefs.setActiveProfile(1);
		service.getRepository().setLevel(4);
		service.getRepository().saveToPrefs();
		prefs.setActiveProfile(0);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ProfileActivity profiles = Robolectric.buildActivity(ProfileActivity.class, menu(start, 1)).setup().get();

		dialog(profiles.findViewById(ViewIds.renameButton2), ViewIds.profileNameEdit, "Ann Lee");
		// The label is the name followed by the level in brackets.
		assertEquals("Ann Lee (4)", label(profiles, ViewIds.profileRadio2));

		profiles.findViewById(ViewIds.optionsButton2).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		dialog(options.findViewById(ViewIds.optionsExportButton), 0, null);
		// The export is named from the profile name with the space replaced by a hyphen, under
		// spectrek on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "spectrek/Ann-Lee.zip").isFile());
		dialog(options.findViewById(ViewIds.optionsResetButton), 0, null);
		// Reset brings back the default name Profile 2 and level 1 for profile index 1.
		assertEquals("Profile 2 (1)", label(profiles, ViewIds.profileRadio2));
		dialog(options.findViewById(ViewIds.optionsImportButton), ViewIds.fileNameEdit, "Ann-Lee.zip");
		assertEquals("Ann Lee (4)", label(profiles, ViewIds.profileRadio2));

		// A running route, so activation has one to end.
		assertTrue(service.startNewRoute());
		profiles.findViewById(ViewIds.activateButton).performClick();
		// Activation waits for the confirm dialog; profile 0 is still active.
		assertEquals(0, prefs.getProfileId());
		dialog(null, 0, null);
		assertFalse(service.isActive());
		// Confirming ends the route, switches to profile 1 and loads its level 4.
		assertEquals(1, prefs.getProfileId());
		assertEquals(4, service.getRepository().getLevel());
		assertTrue(profiles.isFinishing());
	}

	@Test
	public void settingsReachTheServiceTheStartButtonsAndTheMusic() {
		SpecTrekService service = TestHost.service();
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media source gets an empty MediaInfo so ShadowMediaPlayer can prepare it; the
		// listener collects each player's shadow as it is created.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class,
				menu(start.get(), 0)).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
				.findFragmentById(android.R.id.content);
		assertEquals(8, fragment.getPreferenceScreen().getPreferenceCount());
		((EditTextPreference) fragment.findPreference(key(StringIds.prefKeyAccuracy))).setText("50.0");
		((CheckBoxPreference) fragment.findPreference(key(StringIds.prefKeyMetric))).setChecked(true);
		((EditTextPreference) fragment.findPreference(key(StringIds.prefKeyBodyWeight))).setText("70.5");
		((EditTextPreference) fragment.findPreference(key(StringIds.prefKeyMinDistance))).setText("12.5");
		((ListPreference) fragment.findPreference("SHORT.time")).setValue("T30");
		((CheckBoxPreference) fragment.findPreference(key(StringIds.music_pref_key))).setChecked(false);

		// The preference edits reached the running service.
		assertEquals(UnitFormat.METRIC, service.getUnitSystem());
		assertEquals(70.5f, service.getBodyWeight(), 0);
		assertEquals(12.5f, service.getMinDistance(), 0);
		assertEquals(TimerDuration.T30, service.loadDifficulty());
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// A 60 m accuracy is worse than the 50 m setting, so the text turns red.
		TestHost.move(TestHost.LAT, TestHost.LNG, 60);
		assertEquals(Color.RED, ((TextView) game.findViewById(ViewIds.comparisonText)).getCurrentTextColor());

		start.pause().resume();
		// With music turned off, pause and resume create no new player.
		assertEquals(1, players.size());
		// The short button reads the length label, a colon, then the chosen time label.
		assertEquals(TripLength.SHORT.getLabel(settings.getResources()) + ": "
				+ TimerDuration.T30.getLabel(settings.getResources()), label(start.get(), ViewIds.start_btn_short));
	}

	@Test
	public void profileSwitchTellsTheCountListenersAndTheServiceLoadsItsSettings() {
		SpecTrekService service = TestHost.service();
		TestHost.app().getSharedPreferences("profile1", 0).edit().putBoolean(key(StringIds.prefKeyMetric), true)
				.putString(key(StringIds.prefKeyMinDistance), "25.0").commit();
		List<Integer> heard = new ArrayList<>();
		// heard collects the id of each profile switched to.
		service.getPrefs().addCountListener(heard::add);
		service.getPrefs().setActiveProfile(1);
		assertEquals(List.of(1), heard);
		assertEquals(UnitFormat.METRIC, service.getUnitSystem());
		assertEquals(25f, service.getMinDistance(), 0);
		service.getPrefs().setActiveProfile(0);
		assertEquals(List.of(1, 0), heard);
		assertEquals(UnitFormat.US, service.getUnitSystem());
		service.getPrefs().edit().putString(key(StringIds.prefKeyBodyWeight), "58")
				.putString(key(StringIds.prefKeyMinDistance), "4").commit();
		// Weight and minimum distance written to profile 0 stay with it; profile 2 reports 90 and
		// 10.
		service.getPrefs().setActiveProfile(2);
		assertEquals(90f, service.getBodyWeight(), 0);
		assertEquals(10f, service.getMinDistance(), 0);
	}

	@Test
	public void unparsableFloatSettingIsWrittenBackWithThePreviousValue() {
		SpecTrekService service = TestHost.service();
		SharedPreferences file = TestHost.app().getSharedPreferences(
				ProfilePrefs.getActiveFileName(TestHost.app()), 0);
		String weight = key(StringIds.prefKeyBodyWeight), accuracy = key(StringIds.prefKeyAccuracy);
		file.edit().putString(weight, "70.5").commit();
		// heavy cannot be parsed, so the file gets 70.5 back and the service still reads 70.5.
		file.edit().putString(weight, "heavy").commit();
		assertEquals("70.5", file.getString(weight, null));
		assertEquals(70.5f, service.getBodyWeight(), 0);
		file.edit().putString(accuracy, "far").commit();
		// With no earlier value, far is replaced by 200.0.
		assertEquals("200.0", file.getString(accuracy, null));
	}
}
