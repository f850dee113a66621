/*
 * Sets up the device conditions that the job tests rely on through Robolectric shadows:
 * permissions, an enabled GPS provider with a known last fix, sensors, and the main looper's
 * clock. Tests call service() before building screens, and move() feeds a fix and then runs the
 * looper so listeners see it at once.
 */
package com.fentavio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.fentavio.service.SpecTrekService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/**
 * What the tests share: the service as Android creates it, GPS fixes through the LocationManager
 * shadow, and the main looper.
 */
public final class TestHost {
	/**
	 * The fix every test starts from; tests place later fixes relative to it.
	 */
	public static final double LAT = 52.0, LNG = 5.0;

	private TestHost() {
	}

	public static Application app() {
		// Robolectric's application for the running test, the same one on every call within it.
		return RuntimeEnvironment.getApplication();
	}

	/** Grants location and camera, turns GPS on with a last fix at (LAT, LNG) and creates the service. */
	public static SpecTrekService service() {
		Application app = app();
		// Permissions are granted first so they already hold when the service's onCreate runs.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LNG, 5));
		// Only onCreate runs here; onStartCommand is not called.
		return Robolectric.buildService(SpecTrekService.class).create().get();
	}

	/** Gives the device the accelerometer and compass that PlayActivity needs. */
	public static void sensors() {
		SensorManager manager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	public static Location fix(double lat, double lng, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Feeds a GPS fix the way a device would: the LocationManager hands it to its listeners. */
	public static void move(double lat, double lng, float accuracy) {
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix(lat, lng, accuracy));
		// Idling for zero time runs whatever delivery is already queued, so listeners have the fix
		// before move returns.
		idle(0);
	}

	public static void idle(long millis) {
		// Advances the paused main looper's clock by millis and runs every task that falls due, so
		// delayed posts fire at their exact time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
