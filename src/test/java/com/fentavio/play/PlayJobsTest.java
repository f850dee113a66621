/*
 * Robolectric tests of a trip in play: walking with GPS positions, the radar map with its overlay
 * and menu, the radar scan and its recharge, and the camera scanner's lock-on and trap capture.
 * Further tests cover lock sounds, display rotation, a failing camera preview, the win report and
 * item placement. trip starts a trip from the game screen and fills the shared service field,
 * which items, moveNear and played then read, so trip or play must run first in any test that uses
 * them. play also sets up sensors and touch mode, builds the play screen and idles 1.5 s. Sensor
 * readings go straight to registered listeners, and draw logs what a view paints by overriding
 * Canvas calls, so assertions read that log.
 */
package com.fentavio.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavio.TestHost;
import com.fentavio.game.GameActivity;
import com.fentavio.service.SpecTrekService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import app.profile.Overlay;
import app.profile.StringIds;
import app.profile.StyleIds;
import app.profile.ViewIds;

import geo.GeoPoint;

import item.MapItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import render.TargetDrawable;

/** The app's own clock (System.currentTimeMillis) follows the idled main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.fentavio", "app", "achievements", "trip", "item", "render", "scene"})
public class PlayJobsTest {
	// Set by trip; null until a test calls trip or play.
	private SpecTrekService service;

	/** Starts a trip from the game screen's play button after a first fix, centred on center. */
	private GameActivity trip(LatLng center) {
		service = TestHost.service();
		service.setLocation(center);
		// setLocation runs before the game screen is built, so the trip is laid out around center.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		TestHost.move(TestHost.LAT, TestHost.LNG, 5);
		game.findViewById(ViewIds.playButton).performClick();
		// getNextStartedActivity takes the intent off the queue, so later calls see only newer
		// starts.
		assertEquals(PlayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		return game;
	}

	private PlayActivity play() {
		trip(null);
		TestHost.sensors();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
		// 1.5 s of the app's clock passes, so the items' once-a-second update runs at least once
		// before the test acts.
		TestHost.idle(1500);
		return play;
	}

	private List<MapItem> items() {
		return service.getMap().getItems();
	}

	/** What a view draws: circles by colour, texts, paths and bitmaps. */
	private static List<String> draw(View view) {
		List<String> log = new ArrayList<>();
		// createBitmap throws for a zero width or height, so the view must already be laid out;
		// calls not overridden here, such as drawRect, paint the bitmap and leave no entry.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float r, Paint paint) {
				// Integer.toHexString drops leading zeros, so entries read as ARGB hex: 2000ff00
				// is green at alpha 0x20.
				log.add("circle " + Integer.toHexString(paint.getColor()));
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				log.add("text " + text);
			}

			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				// Coordinates are truncated to int so the radar test can split the entry and parse
				// them back.
				log.add("line " + (int) x0 + " " + (int) y0 + " " + (int) x1 + " " + (int) y1);
			}

			@Override
			public void drawPath(Path path, Paint paint) {
				log.add("path");
			}

			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				log.add("bitmap");
			}

			@Override
			public void drawBitmap(Bitmap bitmap, float x, float y, Paint paint) {
				log.add("bitmap");
			}
		});
		return log;
	}

	/** A GPS fix at dx m east and dy m north of the item, then the items' once-a-second update. */
	private void moveNear(MapItem item, float dx, float dy) {
		PointF at = item.getOffset();
		// offsetFromCenter turns the shifted map-plane offset back into a latitude and longitude
		// for the position update.
		GeoPoint point = service.getMap().getCircle().offsetFromCenter(at.x + dx, at.y + dy);
		TestHost.idle(1000);
		TestHost.move(point.getLatitude(), point.getLongitude(), 5);
		// 1300 ms is more than a second, so the items' update runs once after the new position
		// lands.
		TestHost.idle(1300);
	}

	private static void sense(int type, float... values) {
		SensorManager manager = (SensorManager) TestHost.app().getSystemService(Context.SENSOR_SERVICE);
		// Every listener on the default sensor of that type gets the event; all readings carry
		// timestamp 1.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(type)).setValues(values).setTimestamp(1).build());
	}

	/** The device upright, facing north and tilted down onto the ground 10 m ahead (eye 3 m up). */
	private static void aim() {
		// hypot(10, 3) ≈ 10.44, so cos ≈ 0.958 and sin ≈ 0.287, a line of sight about 16.7° below
		// level.
		float cos = 10 / (float) Math.hypot(10, 3), sin = 3 / (float) Math.hypot(10, 3);
		// Field ≈ (0, 11.5, -38.3) and gravity ≈ (0, 9.40, 2.82): both tilted by the same angle in
		// the device's y-z plane, with magnitudes 40 and 9.81.
		sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 40 * sin, -40 * cos);
		sense(Sensor.TYPE_ACCELEROMETER, 0, 9.81f * cos, 9.81f * sin);
	}

	/** Stands 10 m south of the item in trap pose and lets the scanner lock on; the last frame's drawing. */
	private List<String> lockOn(PlayActivity play, MapItem item) {
		moveNear(item, 0, -10);
		aim();
		TestHost.idle(300);
		aim();
		View overlay = play.findViewById(ViewIds.scannerOverlay);
		assertEquals(View.VISIBLE, play.findViewById(ViewIds.scanner).getVisibility());
		List<String> log = null;
		// Before each check the loop has idled 0, 0, 0, 600, 3900 and 4100 ms in all, so the item
		// must still be unscanned at 3900 ms and scanned by 4100 ms.
		long[] waits = { 0, 0, 600, 3300, 200, 0 };
		for (int i = 0; i < waits.length; i++) {
			assertEquals(i > 4, item.isScanned());
			TestHost.idle(waits[i]);
			aim();
			// Each step aims again and draws the overlay; the log returned is the last step's.
			log = draw(overlay);
		}
		assertSame(item, ((ScannerView) play.findViewById(ViewIds.scanner)).getTargetObject());
		return log;
	}

	private boolean played(int sound) {
		// Reads the feedback object's private soundPool field by reflection, so the name must
		// match that field.
		SoundPool sounds = ReflectionHelpers.getField(service.getFeedback(), "soundPool");
		return shadowOf(sounds).wasResourcePlayed(sound);
	}

	@Test
	public void walkMovesPlayerAddsDistanceAndChecksRecords() {
		GameActivity game = trip(null);
		TextView accuracy = game.findViewById(ViewIds.comparisonText);
		// Green after the start's 5 m accuracy position.
		assertEquals(Color.GREEN, accuracy.getCurrentTextColor());
		for (int i = 1; i <= 9; i++) {
			TestHost.idle(10000);
			// 0.00045° of latitude is about 50 m, so nine positions 10 s apart walk about 450 m
			// north.
			TestHost.move(TestHost.LAT + i * 0.00045, TestHost.LNG, 5);
		}
		assertEquals(450, service.getMap().getPosition().y, 2);
		assertEquals(450, service.getSession().getDistance(), 2);
		// Ten route points: the first position plus the nine walked ones.
		assertEquals(10, service.getTracker().getRoute().getPoints().size());
		// Passing 400 m must have written a dist.400 value.
		assertFalse(Float.isNaN(service.getPrefs().getFloat("dist.400", Float.NaN)));
		TestHost.idle(1000);
		// This position lies about 200 m further north (4 × 0.00045°), but its 450 m accuracy
		// turns the text red, and it neither moves the player nor adds distance.
		TestHost.move(TestHost.LAT + 13 * 0.00045, TestHost.LNG, 450);
		assertEquals(Color.RED, accuracy.getCurrentTextColor());
		assertEquals(450, service.getMap().getPosition().y, 2);
		assertEquals(450, service.getSession().getDistance(), 2);
	}

	@Test
	public void radarDrawsMapOverlayAndServesItsMenu() {
		PlayActivity play = play();
		GoogleMap[] maps = new GoogleMap[1];
		((MapView) ((RadarView) play.findViewById(ViewIds.radar)).getChildAt(0)).getMapAsync(m -> maps[0] = m);
		TestHost.idle(0);
		GoogleMap map = maps[0];
		List<String> log = draw(play.findViewById(ViewIds.radarOverlay));
		assertTrue(log.contains("circle 2000ff00"));
		assertTrue(log.contains("path"));
		// Ghosts are painted as bitmaps, one per ghost item.
		assertEquals(items().stream().filter(i -> i.getType() == MapItem.Type.GHOST).count(),
				log.stream().filter("bitmap"::equals).count());
		// A scale label: a number followed by the feet unit.
		assertTrue(log.stream().anyMatch(s -> s.matches("text \\d+ " + play.getString(StringIds.unitFeet))));
		assertTrue(log.get(log.size() - 1).startsWith("text "));
		Rect stopwatch = new Rect();
		play.findViewById(ViewIds.stopwatch).getHitRect(stopwatch);
		// No text is measured here, so the stopwatch is held to rows clear of the scale bar's lines.
		assertEquals(3, log.stream().filter(s -> s.startsWith("line ")).count());
		for (String line : log)
			if (line.startsWith("line ")) {
				String[] at = line.split(" ");
				// at[2] and at[4] are the line's y0 and y1, so the stopwatch must lie wholly below
				// or wholly above each line.
				assertTrue(line, stopwatch.top > Integer.parseInt(at[4]) || stopwatch.bottom < Integer.parseInt(at[2]));
			}

		shadowOf(play).clickMenuItem(1);
		// Menu item 1 centres on the player's latitude; its zoom is kept for comparison with item
		// 2.
		assertEquals(TestHost.LAT, map.getCameraPosition().target.latitude, 1e-4);
		float zoom = map.getCameraPosition().zoom;
		shadowOf(play).clickMenuItem(2);
		// Item 2 frames the player and the top item: the camera centres on their midpoint and
		// zooms in further.
		GeoPoint top = service.getMap().findTopItem().getPosition();
		assertEquals((top.getLatitude() + TestHost.LAT) / 2, map.getCameraPosition().target.latitude, 1e-5);
		assertEquals((top.getLongitude() + TestHost.LNG) / 2, map.getCameraPosition().target.longitude, 1e-5);
		assertTrue(map.getCameraPosition().zoom > zoom);
		// Item 0 centres exactly on the last known GPS location.
		shadowOf(play).clickMenuItem(0);
		assertEquals(new LatLng(TestHost.LAT, TestHost.LNG), map.getCameraPosition().target);
		// Without a GPS fix the camera stays where it is.
		shadowOf((LocationManager) play.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(play).clickMenuItem(0);
		assertEquals(new LatLng(TestHost.LAT, TestHost.LNG), map.getCameraPosition().target);
		// Item 3 switches to satellite, item 4 returns to the game screen and finishes this one.
		shadowOf(play).clickMenuItem(3);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		shadowOf(play).clickMenuItem(4);
		assertEquals(GameActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		assertTrue(play.isFinishing());
	}

	@Test
	public void radarScanTargetsItemsInRangeWidensAndRecharges() {
		PlayActivity play = play();
		MapItem specter = items().stream().filter(i -> i.getType() == MapItem.Type.SPECTER).findFirst().get();
		// Range is the smaller of the scan range and half the circle radius; with a 200 m radius
		// and a 150 m scan range it is 100, putting the specter 75 m east, inside it.
		float range = Math.min(service.getRepository().getScanRange(), service.getMap().getCircle().getRadius() / 2);
		moveNear(specter, 0.75f * range, 0);
		View fire = play.findViewById(ViewIds.fire_button);
		fire.performClick();
		assertEquals(play.getString(StringIds.radar_scanning), ShadowToast.getTextOfLatestToast());
		// The scan ring is painted in 66cc3333, yet the specter is not targeted until the key
		// below.
		assertTrue(draw(play.findViewById(ViewIds.radarOverlay)).contains("circle 66cc3333"));
		assertFalse(specter.getRenderer() instanceof TargetDrawable);
		assertFalse(fire.isEnabled());
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(specter.getRenderer() instanceof TargetDrawable);
		TestHost.idle(2500);
		// 2.5 s after firing, the camera key only reports 57 s of recharge left.
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		assertEquals(play.getString(StringIds.radar_recharging, 57L), ShadowToast.getTextOfLatestToast());
		// The button stays disabled 59.5 s after firing and is enabled again by 60.5 s.
		TestHost.idle(57000);
		assertFalse(fire.isEnabled());
		TestHost.idle(1000);
		assertTrue(fire.isEnabled());
	}

	@Test
	public void scannerLocksOnAndTrapCapturesTheTarget() {
		PlayActivity play = play();
		MapItem ghost = items().get(0);
		List<String> frame = lockOn(play, ghost);
		// A locked frame paints at least two bitmaps.
		assertTrue(frame.stream().filter("bitmap"::equals).count() >= 2);
		play.findViewById(ViewIds.fire_button).performClick();
		TestHost.idle(2000);
		assertTrue(played(StyleIds.styleG) && played(StyleIds.styleJ) && played(StyleIds.styleA));
		assertEquals(ghost.getType().getCaptureMessage(play, ghost), ShadowToast.getTextOfLatestToast());
		// save must run before the award count shows in the preferences.
		service.getAnnouncer().save();
		assertEquals(1, service.getPrefs().getInt("award.hunter.val", 0));
		assertSame(ghost, service.getTarget());
		assertFalse(ghost.isAlive());
		assertTrue(service.isActive());
		// Gravity along z alone lays the device flat; two readings 300 ms apart return the view to
		// the radar.
		sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
		TestHost.idle(300);
		sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
		assertEquals(View.VISIBLE, play.findViewById(ViewIds.radar).getVisibility());
	}

	/** n frames 100 ms apart: the overlay's drawing, then a sensor pose. */
	private static void frames(View overlay, int n, Runnable pose) {
		for (int i = 0; i < n; i++) {
			TestHost.idle(100);
			draw(overlay);
			pose.run();
		}
	}

	/** A lock sound stops when its ghost leaves view or the device is laid flat, so the next lock sounds again. */
	@Test
	public void lostLocksStopTheirSoundAndTheNextLockSounds() {
		PlayActivity play = play();
		MapItem ghost = items().get(0);
		for (MapItem other : items().subList(1, items().size())) { // no other ghost in view to lock
			other.setPosition(5000, 5000, 0);
			other.setPoint(new PointF(5000, 5000));
		}
		View overlay = play.findViewById(ViewIds.scannerOverlay);
		moveNear(ghost, 0, -10);
		frames(overlay, 15, PlayJobsTest::aim); // locks, and the sound starts
		frames(overlay, 10, () -> sense(Sensor.TYPE_MAGNETIC_FIELD, 40, 0, 0)); // faces west
		frames(overlay, 15, PlayJobsTest::aim); // locks again, and the sound starts
		sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f); // laid flat
		TestHost.idle(300);
		sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
		lockOn(play, ghost);
		SoundPool sounds = ReflectionHelpers.getField(service.getFeedback(), "soundPool");
		// Three lock sounds: the first lock, the relock after facing west and the lock after lying
		// flat, so each lost lock let the next one sound again.
		assertEquals(3, shadowOf(sounds).getResourcePlaybacks(StyleIds.styleG).size());
	}

	/** With the display turned 180 degrees the device is upside down, and the ghost 10 m ahead is in view. */
	@Test
	public void scannerSeesAheadOnAnUpsideDownDisplay() {
		// Set before play builds the screen, so it starts on the rotated display.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		PlayActivity play = play();
		MapItem ghost = items().get(0);
		moveNear(ghost, 0, -10);
		float cos = 10 / (float) Math.hypot(10, 3), sin = 3 / (float) Math.hypot(10, 3);
		frames(play.findViewById(ViewIds.scannerOverlay), 8, () -> {
			// The aim pose with both y parts negated, as the device's axes are turned 180° about
			// z: field ≈ (0, -11.5, -38.3), gravity ≈ (0, -9.40, 2.82).
			sense(Sensor.TYPE_MAGNETIC_FIELD, 0, -40 * sin, -40 * cos);
			sense(Sensor.TYPE_ACCELEROMETER, 0, -9.81f * cos, 9.81f * sin);
		});
		assertTrue(ghost.isVisible());
	}

	/** The back camera opens, but its preview fails to start. */
	@Implements(Camera.class)
	public static class NoPreviewCamera extends ShadowCamera {
		/**
		 * Static so the test can reach the instance the play screen opened; set only once
		 * startPreview is reached.
		 */
		static NoPreviewCamera opened;

		@Implementation
		protected void startPreview() {
			opened = this;
			throw new RuntimeException("startPreview failed");
		}
	}

	/** A camera whose preview fails is released, and the surface's end then passes without it. */
	@Test
	@Config(shadows = NoPreviewCamera.class)
	public void cameraWhosePreviewFailsIsReleased() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers a back-facing camera at index 0 so there is one to open.
		ShadowCamera.addCameraInfo(0, back);
		SurfaceView surface = play().findViewById(ViewIds.cameraSurface);
		// Each callback sees created and then destroyed; destroyed must not fail once the camera
		// from the failed preview has been released.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceDestroyed(surface.getHolder());
		}
		assertTrue(NoPreviewCamera.opened.isReleased());
	}

	@Test
	public void capturingTheLastLiveTargetWinsTheTrip() {
		PlayActivity play = play();
		// Every item but the first is captured, leaving the first as the last live target.
		for (MapItem item : items().subList(1, items().size()))
			service.getMap().markCaptured(item);
		// Two minutes of the timer pass, and time must still remain, as the bonus is asserted
		// positive.
		TestHost.idle(120000);
		lockOn(play, items().get(0));
		play.findViewById(ViewIds.fire_button).performClick();
		assertEquals(2, service.getState());
		TestHost.idle(0);
		String report = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		int kills = service.getKills();
		// Kills scaled by the share of the time window left, truncated: 10 kills with 30 of 45
		// minutes left give 6.
		int bonus = (int) (kills * service.getTimeLeft() / service.getDifficulty().getMillis());
		assertTrue(bonus > 0);
		// Kill points are kills / 5 in integer division, so 12 kills give 2.
		assertTrue(report.contains(play.getString(StringIds.report_kill_points, kills / 5)));
		assertTrue(report.contains(play.getString(StringIds.report_time_bonus, bonus)));
		// The sum lands in the repository, the profile's player.xp and the SHORT length's xp
		// record.
		assertEquals(kills / 5 + bonus, service.getRepository().getXp());
		assertEquals(kills / 5 + bonus, service.getPrefs().getInt("player.xp", 0));
		assertEquals(1, service.getPrefs().getInt("award.wins.SHORT.val", 0));
		assertEquals(kills / 5 + bonus, service.getPrefs().getFloat("SHORT.xp", 0), 0);
		assertTrue(played(StyleIds.styleB));
	}

	@Test
	public void unknownInfoShowsItsImageAndCloses() {
		UnknownInfoActivity info = Robolectric.buildActivity(UnknownInfoActivity.class).setup().get();
		assertNotNull(((ImageView) info.findViewById(ViewIds.infoImage)).getDrawable());
		info.findViewById(ViewIds.closeButton).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void tripPlacesEveryItemInsideTheCircleFromAStartOutsideIt() {
		// The centre lies 0.02° (about 2.2 km) north of the player's position at LAT/LNG.
		trip(new LatLng(TestHost.LAT + 0.02, TestHost.LNG));
		Overlay circle = service.getMap().getCircle();
		// The cursor's length matches the circle radius within 1.
		assertEquals(circle.getRadius(), service.getMap().getCursor().length(), 1);
		for (MapItem item : items())
			assertTrue(circle.containsPoint(item.getOffset().x, item.getOffset().y));
	}
}
