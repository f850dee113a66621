/*
 * Plays the game screen through its main paths: picking a trip length on the start screen,
 * planning a route around the first GPS fix, walking to a ghost, resetting, running out of time
 * and destroying the service. setUp stores a level-3 player with 4500 XP and sets the gameControl
 * and play help keys to false before any screen is built. Every trip starts through startTrip and
 * moves on through TestHost.move, and the looper clock drives both the app's timers and its time
 * readings, so idle calls stand for elapsed play time.
 */
package com.fentavio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.location.LocationManager;
import android.media.SoundPool;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentavio.R;
import com.fentavio.TestHost;
import com.fentavio.play.PlayActivity;
import com.fentavio.service.SpecTrekService;
import com.fentavio.start.StartActivity;

import app.profile.Overlay;
import app.profile.UnitFormat;

import com.google.android.gms.maps.model.LatLng;

import item.MapItem;
import trip.RideStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// The app's own classes read System.currentTimeMillis; instrumented, they get the looper's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "trip", "app", "achievements", "com.fentavio.service", "com.fentavio.game",
		"com.fentavio.play" })
public class GameJobsTest {
	private SpecTrekService service;

	@Before
	public void setUp() {
		// Written before the service and any screen exist, so both see this player.
		TestHost.app().getSharedPreferences("profile0", 0).edit()
				.putInt("player.level", 3).putInt("player.xp", 4500).commit();
		service = TestHost.service();
		TestHost.app().getSharedPreferences("help", 0).edit()
				.putBoolean("gameControl", false).putBoolean("play", false).commit();
	}

	// The start button's intent carries the chosen trip length into the game screen.
	private ActivityController<GameActivity> game(int startButton) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(startButton).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		return Robolectric.buildActivity(GameActivity.class, intent).setup();
	}

	private ActivityController<GameActivity> startTrip() {
		ActivityController<GameActivity> controller = game(R.id.start_btn_short);
		// The first fix shows the start panel, as the first test checks, so the play button can be
		// used; the second fix comes once the trip is running.
		TestHost.move(TestHost.LAT, TestHost.LNG, 5);
		controller.get().findViewById(R.id.playButton).performClick();
		TestHost.move(TestHost.LAT, TestHost.LNG, 5);
		return controller;
	}

	private void walk(float east, float north) {
		// The offsets are taken east and north of the circle's centre, in the same units the
		// session's distance is checked in below.
		LatLng to = service.getMap().getCircle().offsetFromCenter(east, north).toLatLng();
		TestHost.move(to.latitude, to.longitude, 5);
	}

	private String text(GameActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String message(String start) {
		// Returns the first message that contains the text, or null when none does.
		for (Object each : service.getMessages())
			if (each.toString().contains(start))
				return each.toString();
		return null;
	}

	@Test
	public void gameScreenShowsTheChosenLength() {
		GameActivity activity = game(R.id.start_btn_long).get();
		TypedValue value = new TypedValue();
		// The long trip's background is set through the theme as well as on both layouts.
		activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
		assertEquals(R.drawable.background_long, value.resourceId);
		for (int layout : new int[] { R.id.gameLayout, R.id.statsLayout })
			assertEquals(R.drawable.background_long,
					shadowOf(activity.findViewById(layout).getBackground()).getCreatedFromResId());
		assertEquals("Profile 1, level 3", text(activity, R.id.levelTitle));
		assertEquals(500, ((ProgressBar) activity.findViewById(R.id.levelProgress)).getProgress());
		assertEquals("XP: 4500", text(activity, R.id.xpText));
		assertEquals("Next level at 6000 XP", text(activity, R.id.nextLevelText));
		// A long trip runs for 2 h, against 15 min for a short one.
		assertEquals("2 h", text(activity, R.id.stopwatch));
		assertEquals("3", text(activity, R.id.levelText));
		// Units default to US, so the range is shown in feet.
		assertEquals("1726 ft", text(activity, R.id.rangeText));
		View hint = activity.findViewById(R.id.emptyHint), panel = activity.findViewById(R.id.startPanel);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(View.INVISIBLE, panel.getVisibility());
		// Until the first fix, the hint takes the start panel's place.
		TestHost.move(TestHost.LAT, TestHost.LNG, 5);
		assertEquals(View.INVISIBLE, hint.getVisibility());
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void playButtonPlansTheRouteAroundTheFix() {
		GameActivity activity = startTrip().get();
		assertEquals("Planning the route…", ShadowToast.getTextOfLatestToast());
		assertTrue(service.isActive());
		assertTrue(service.getSession().getStartTime() > 0);
		Overlay circle = service.getMap().getCircle();
		// The route's circle is centred on the fix that was current when play was pressed.
		assertEquals(TestHost.LAT, circle.getCenter().latitude, 1e-9);
		assertEquals(TestHost.LNG, circle.getCenter().longitude, 1e-9);
		int ghosts = 0, others = 0;
		for (Object each : service.getMap().getItems()) {
			MapItem item = (MapItem) each;
			assertTrue(circle.containsPoint(item.getOffset().x, item.getOffset().y));
			if (item.getType() == MapItem.Type.GHOST) ghosts++; else others++;
		}
		// There is one ghost per lap of the route, and every item lies inside the circle.
		assertEquals(service.getSession().getTotalLaps(), ghosts);
		assertTrue(ghosts > 0 && others > 0);
		assertTrue(message("Short trip of 15 min started: route length 3, level 3, range ").endsWith(
				service.getUnitSystem().formatDistance(activity.getResources(), service.getRange(), true, false)));
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		TestHost.sensors();
		// With sensors present, the play screen must stay open after setup.
		assertFalse(Robolectric.buildActivity(PlayActivity.class, play).setup().get().isFinishing());
	}

	@Test
	public void resetEndsTheTrip() {
		GameActivity activity = startTrip().get();
		View start = activity.findViewById(R.id.startPanel), play = activity.findViewById(R.id.playPanel);
		assertEquals(View.VISIBLE, play.getVisibility());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted beforehand must also be gone after the reset.
		notifications.notify(1, new Notification());
		activity.findViewById(R.id.resetButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.idle(0);
		// After the confirmation and the posted work, the game is back at its start: blank title,
		// start panel shown and the full 15 min.
		assertEquals(1, service.getState());
		assertEquals("", text(activity, R.id.gameTitle));
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals(View.INVISIBLE, play.getVisibility());
		assertEquals("15 min", text(activity, R.id.stopwatch));
		assertNotNull(message("You ended the trip after 00:00:00, distance 0 ft, 0 laps, 0 energy"));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void positionChangesUpdateTheTripStatistics() {
		GameActivity activity = startTrip().get();
		MapItem ghost = (MapItem) service.getMap().getItems().get(0);
		PointF at = ghost.getOffset();
		// One minute of looper time passes before the walk to the ghost and ten seconds after it,
		// 70 s in all.
		TestHost.idle(60_000);
		walk(at.x, at.y);
		TestHost.idle(10_000);
		assertTrue(service.getLapCount() >= 1);
		assertEquals(String.valueOf(service.getLapCount()), text(activity, R.id.lapsText));
		service.getMap().markCaptured(ghost);
		walk(at.x, at.y + 50);
		RideStats session = service.getSession();
		// The path runs from the centre to the ghost, at.length(), then 50 more north.
		assertEquals(at.length() + 50, session.getDistance(), 0.5);
		// The 50 m leg took the 10 s idled before it, which gives 5 per second.
		assertEquals(5, session.getMaxSpeed(), 0.1);
		// The average is the distance over the 70 s elapsed, the 00:01:10 shown below.
		assertEquals(session.getDistance() / 70, session.getAverageSpeed(), 0.05);
		Resources res = activity.getResources();
		UnitFormat units = service.getUnitSystem();
		assertTrue(session.getLaps() >= 1);
		assertEquals(String.valueOf(session.getLaps()), text(activity, R.id.lapsText));
		assertEquals(String.valueOf(session.getTotalLaps() - session.getLaps()), text(activity, R.id.remainingLapsText));
		// The ghost marked captured counts as one kill.
		assertEquals("1", text(activity, R.id.killsText));
		assertEquals("0", text(activity, R.id.countText));
		assertEquals(units.formatDistance(res, session.getDistance(), true, false), text(activity, R.id.distanceText));
		assertEquals(units.formatSpeed(res, session.getAverageSpeed(), 1), text(activity, R.id.averageSpeedText));
		assertEquals(units.formatSpeed(res, session.getMaxSpeed(), 1), text(activity, R.id.maxSpeedText));
		assertEquals("00:01:10", text(activity, R.id.elapsedTime));
	}

	@Test
	public void destroyedServiceStopsItsTicksLocationUpdatesAndPreferenceListener() {
		startTrip();
		service.onDestroy();
		LocationManager manager = (LocationManager) TestHost.app().getSystemService(Context.LOCATION_SERVICE);
		// onDestroy has removed every GPS request.
		assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		// 15 minutes would end a running short trip, as the last test shows; the state stays -1
		// because the ticks have stopped.
		TestHost.idle(15 * 60_000);
		assertEquals(-1, service.getState());
		service.getPrefs().edit().putBoolean("metric", true).commit();
		// With the preference listener gone, switching to metric leaves the units at US.
		assertEquals(UnitFormat.US, service.getUnitSystem());
	}

	@Test
	public void timeRunningOutEndsTheTripWithSoundAndDialog() {
		// The game screen is paused as the play screen takes over for the rest of the trip.
		GameActivity activity = startTrip().pause().get();
		TestHost.sensors();
		Robolectric.buildActivity(PlayActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		TestHost.idle(15 * 60_000);
		assertEquals(3, service.getState());
		// soundPool is a private field of the feedback object, read by reflection so its shadow
		// can be asked what was played.
		SoundPool pool = ReflectionHelpers.getField(service.getFeedback(), "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.style_d));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Time ran out."));
	}
}
