/*
 * Robolectric tests that drive the start screen and the screens it opens, and check through
 * shadows what each step starts, shows or saves. start() sets the shadow application's permissions
 * and GPS provider before building StartActivity, because the screen reads both while it is being
 * set up: missing permissions make it request them, and GPS off makes it start an intent-sender
 * request. Later steps call the activity's callbacks (permission result, activity result, menu
 * selection) directly and then read the next started service or activity from the shadows. Saved
 * state such as the rate prompt's start count and the player level lives in the application's
 * preferences, which Robolectric gives each test fresh.
 */
package com.fentavio.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.LocationManager;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentavio.TestHost;
import com.fentavio.service.SpecTrekService;

import app.profile.PlayerData;
import app.profile.ProfilePrefs;
import app.profile.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import prompt.RatePrompt;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/** Starts the start screen with GPS on or off, the permissions granted or not. */
	private static StartActivity start(boolean granted, boolean gps) {
		// When granted is false nothing is granted, so the screen asks for both permissions during
		// setup, which is the request permissionsAskedThenGrantedStartTheService reads back.
		if (granted)
			shadowOf(TestHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.CAMERA);
		// This must come before buildActivity: with GPS off, setup itself already raises the
		// intent-sender request checked in gpsOffAsksToResolveTheLocationSettings.
		shadowOf((LocationManager) TestHost.app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		// setup() runs create, start, post-create, resume and visible, so any dialog or request
		// the screen makes on opening already exists when this returns.
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/**
	 * The view under id must be a TextView, or the cast throws ClassCastException.
	 */
	private static String text(StartActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startScreenShowsTripsLevelVersionAndSphere() {
		StartActivity activity = start(true, true);
		assertEquals("Short: 15 min", text(activity, ViewIds.start_btn_short));
		assertEquals("Medium: 45 min", text(activity, ViewIds.start_btn_medium));
		assertEquals("Long: 2 h", text(activity, ViewIds.start_btn_long));
		// A fresh profile has no saved level, so the rank line shows no rank;
		// savedLevelIsCappedInTheFreeBuildAndNamedOnTheStartScreen checks the text once a level is
		// saved.
		assertEquals("No rank yet", text(activity, ViewIds.start_txt_level));
		assertEquals("Version 1.0 (free)", text(activity, ViewIds.start_txt_version));

		// The canvas below records only the paint alpha of each bitmap draw and draws nothing, so
		// the list holds one entry per bitmap the game view draws.
		List<Integer> alphas = new ArrayList<>();
		// The 400 by 300 bitmap only gives the canvas a backing; the overridden calls never reach
		// it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				alphas.add(paint.getAlpha());
			}

			@Override // the legacy graphics draw a BitmapDrawable through this one
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				alphas.add(paint.getAlpha());
			}
		};
		activity.findViewById(ViewIds.gameview).draw(canvas);
		// Exactly one bitmap must be drawn, with alpha 89; a second draw, or a bitmap drawn
		// through an overload that is not overridden above, makes the list differ.
		assertEquals(Arrays.asList(89), alphas);
	}

	@Test
	public void permissionsAskedThenGrantedStartTheService() {
		StartActivity activity = start(false, true);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA),
				Arrays.asList(request.requestedPermissions));
		// Until the permissions are answered the service has not been started.
		assertNull(shadowOf(TestHost.app()).getNextStartedService());

		// The shadow is granted too, so any permission check the screen makes after the callback
		// agrees with the result array passed below.
		shadowOf(TestHost.app()).grantPermissions(request.requestedPermissions);
		// Robolectric does not answer permission requests by itself, so the result is delivered by
		// hand with the request's own code and permission list.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertEquals(SpecTrekService.class.getName(),
				shadowOf(TestHost.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void deniedPermissionShowsErrorWhoseOkClosesTheScreen() {
		StartActivity activity = start(false, true);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// One denied permission out of two is enough for the error dialog; the granted one does
		// not start the service.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(app.profile.StringIds.permissions_denied),
				shadowOf(dialog).getMessage().toString());
		// The screen stays open while the dialog shows; only the button closes it.
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idle(0) runs the main-looper work queued by the click without moving the clock, so the
		// finish it leads to has happened before the check.
		TestHost.idle(0);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(TestHost.app()).getNextStartedService());
	}

	@Test
	public void gpsOffAsksToResolveTheLocationSettings() {
		StartActivity activity = start(true, false);
		// 103 is the request code the screen uses for the location-settings resolution; the same
		// code must be passed back below for the result to be handled.
		assertEquals(103, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		assertNull(shadowOf(TestHost.app()).getNextStartedService());
		// GPS is turned on before the result arrives, as it would be after the user accepts the
		// settings dialog; the service starts only after this result.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(activity).callOnActivityResult(103, Activity.RESULT_OK, null);
		assertEquals(SpecTrekService.class.getName(),
				shadowOf(TestHost.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void menuOpensProfileSettingsAboutAndCloseStopsTheService() {
		// The service is obtained before the screen exists so that the Close item has a running
		// service whose stopSelf the shadow can record.
		SpecTrekService service = TestHost.service();
		StartActivity activity = start(true, true);
		RoboMenu menu = new RoboMenu(activity);
		// RoboMenu is a fake that records what onCreateOptionsMenu adds; items are read back by
		// position.
		activity.onCreateOptionsMenu(menu);
		String[] titles = { "Profile", "Settings", "About" };
		Class<?>[] screens = { ProfileActivity.class, MainPreferenceActivity.class, AboutActivity.class };
		for (int i = 0; i < titles.length; i++) {
			MenuItem item = menu.getItem(i);
			assertEquals(titles[i], item.getTitle().toString());
			// Each item must report itself handled and start exactly one activity;
			// getNextStartedActivity takes that intent off the queue, so the next round sees only
			// its own.
			assertTrue(activity.onOptionsItemSelected(item));
			assertEquals(screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("Close", menu.getItem(3).getTitle().toString());
		activity.onOptionsItemSelected(menu.getItem(3));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateDialogOnTenthStartOpensTheMarket() {
		// With 9 starts already saved, creating the screen counts the tenth, so the rate dialog
		// opens during setup.
		TestHost.app().getSharedPreferences("ratePrompt", 0).edit().putInt("starts", 9).commit();
		StartActivity activity = start(true, true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate SpecTrek", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle(0);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market link names the full app's package, not this build's.
		assertEquals("market://details?id=com.fentavio.full", market.getDataString());
	}

	@Test
	public void ratePromptAsksOnEveryTenthStart() {
		// Preferences start empty, so the calls count starts 1 to 20 and only starts 10 and 20
		// give true; the message names the start that differs.
		for (int start = 1; start <= 20; start++)
			assertEquals("start " + start, start % 10 == 0, RatePrompt.shouldShow(TestHost.app()));
	}

	@Test
	public void aboutLoadsThePageOfTheLocaleFromAssets() throws Exception {
		// Locale.setDefault changes the whole JVM, so the old default is restored in finally, even
		// when an assertion fails, to keep it from leaking into later tests.
		Locale before = Locale.getDefault();
		// Each row is language, country (empty for a language alone) and the asset page expected;
		// Chinese picks its page by country, the other languages by language alone.
		String[][] pages = { { "en", "", "index.html" }, { "de", "", "index_de.html" }, { "nl", "", "index_nl.html" },
				{ "ru", "", "index_ru.html" }, { "zh", "TW", "index_zh_rTW.html" }, { "zh", "CN", "index_zh_rCN.html" } };
		try {
			for (String[] page : pages) {
				Locale.setDefault(new Locale(page[0], page[1]));
				AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
				ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(ViewIds.aboutWebView));
				assertEquals("file:///android_asset/" + page[2], web.getLastLoadedUrl());
				// Opening the asset proves the page exists in assets; a missing file throws
				// IOException and fails the test.
				activity.getAssets().open(page[2]).close();
			}
		} finally {
			Locale.setDefault(before);
		}
	}

	/** Picks a level on the test screen, as the player would, and confirms it. */
	private static TestActivity chooseTestLevel(int level) {
		// The service is brought up before the test screen is built; its return value is not used.
		TestHost.service();
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		((Spinner) activity.findViewById(ViewIds.levelSpinner)).setSelection(level);
		((Button) activity.findViewById(ViewIds.button_yes)).performClick();
		return activity;
	}

	@Test
	public void testLevelSavesLevelAndItsXp() {
		// Confirming closes the test screen; level 5 is saved together with 10000 xp under
		// "player.xp", and -1 would show the key was never written.
		assertTrue(chooseTestLevel(5).isFinishing());
		assertEquals(5, PlayerData.loadSavedLevel(TestHost.app()));
		assertEquals(10000, new ProfilePrefs(TestHost.app()).getInt("player.xp", -1));
	}

	@Test
	public void savedLevelIsCappedInTheFreeBuildAndNamedOnTheStartScreen() {
		// No level has been chosen yet, so the saved level reads 0.
		assertEquals(0, PlayerData.loadSavedLevel(TestHost.app()));
		chooseTestLevel(50);
		// Level 50 is asked for but 10 is saved, the free build's cap.
		assertEquals(10, PlayerData.loadSavedLevel(TestHost.app()));
		// A new start screen reads the saved level back and names it in the rank line.
		assertEquals("Rank: Grade 10 Scout", text(start(true, true), ViewIds.start_txt_level));
	}
}
