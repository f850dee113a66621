/*
 * Runs the in-trip play screen: it shows a radar map or a tilt-driven scanner, switching by
 * accelerometer readings, and turns fire-button, key and trackball presses into radar scans or
 * capture attempts. onCreate takes the running service and stops before binding views if there is
 * none; onResume then finishes the activity. Lifecycle callbacks start, pause and stop the radar,
 * scanner, sensors and service listener together. As a Tickable it gets onTick to refresh the
 * stopwatch from the remaining time, and onReset to show an end-of-trip dialog. Service state -1
 * means a trip is running; in any other state a press returns to the game screen.
 */
package com.fentavio.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fentavio.HelpActivity;
import com.fentavio.game.GameActivity;
import com.fentavio.service.SpecTrekService;
import com.fentavio.widget.Stopwatch;

import app.profile.DrawableIds;
import app.profile.Lifecycle;
import app.profile.LayoutIds;
import app.profile.PlayerData;
import app.profile.StringIds;
import app.profile.TrekManager;
import app.profile.TrekMath;
import app.profile.Tickable;
import app.profile.ToastRunnable;
import app.profile.ViewIds;

import java.util.List;

import item.MapItem;

import render.TargetDrawable;

import trip.RideStats;

public class PlayActivity extends Activity implements Tickable {
	/**
	 * Static, so it outlives any one instance of this activity; menu item 3 toggles it and
	 * setupRadar applies it to each new radar.
	 */
	private static boolean satellite;
	private SpecTrekService service;
	private TrekManager map;
	private Handler handler;
	/**
	 * Presses counted in the current scan burst, 1 or 2; radarScan multiplies the scan range by it
	 * and halves the result.
	 */
	private int pressCount;
	private Stopwatch stopwatch;
	private RadarView radar;
	private enum ScanMode {
		RADAR, TRAP
	}
	/**
	 * Current view; it decides what fire does and which menu items onPrepareOptionsMenu shows.
	 */
	private ScanMode mode;
	private ScannerView scanner;
	private SensorManager sensorManager;
	private Sensor accelerometer, magnetometer;
	private SensorEventListener sensorListener;
	private FireButton fireButton;
	private ImageButton optionsButton;
	private MenuItem[] menuItems;
	/**
	 * Set by the S and R keys and cleared by F; when not null it replaces the tilt test in
	 * isTrapPosition and isRadarPosition.
	 */
	private ScanMode modeOverride;
	/**
	 * With modeChangeTime this debounces mode switches: the new posture must hold for more than
	 * 200 ms before the view changes.
	 */
	private ScanMode pendingMode;
	private long modeChangeTime;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags and title feature are set before setContentView, because Android only
		// accepts window features requested before content is added.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(LayoutIds.play);

		service = SpecTrekService.getInstance();
		// Without a service the views are never bound and their fields stay null, which is why the
		// teardown callbacks check for null.
		if (service == null) {
			return;
		}
		map = service.getMap();

		bindViews();

		// Main-thread handler used for the end-of-trip dialog, delayed capture toasts and
		// re-enabling the fire button after a scan.
		handler = new Handler(Looper.getMainLooper());
		fireButton.setMode(FireButton.Mode.HORN);

		HelpActivity.showIfFirstTime(this, "play");
	}

	private void bindViews() {
		stopwatch = (Stopwatch) findViewById(ViewIds.stopwatch);
		fireButton = (FireButton) findViewById(ViewIds.fire_button);
		// A tap fires with secondary false; a long press passes true, which in radar mode starts a
		// scan at full width.
		fireButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fire(false);
			}
		});
		fireButton.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				fire(true);
				return true;
			}
		});
		setupScanner();
		setupRadar();
		mode = ScanMode.RADAR;

		optionsButton = (ImageButton) findViewById(ViewIds.menu_button);
		optionsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		setupSensors();
	}

	private void setupRadar() {
		radar = (RadarView) findViewById(ViewIds.radar);
		radar.setUpMap(service);
		radar.setSatellite(satellite);
		radar.requestRecenter();
	}

	private void setupScanner() {
		scanner = (ScannerView) findViewById(ViewIds.scanner);
		scanner.start(service, this);
	}

	private void setupSensors() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		sensorListener = new SensorEventListener() {
			public void onSensorChanged(SensorEvent event) {
				handleSensorEvent(event);
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};

		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		// With no compass the game cannot run, so a dialog offers only Quit, which finishes the
		// activity.
		if (magnetometer == null) {
			System.err.println("NO magnetoMeter!!!");
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("Oops!");
			ad.setMessage("Your device does not have a magnetic (compass) sensor, so you cannot play this game!");
			ad.setNeutralButton("Quit", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			ad.create().show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item's id equals its array index and its case in onOptionsItemSelected.
		menuItems = new MenuItem[5];
		menuItems[0] = menu.add(0, 0, 0, StringIds.menu_my_location);
		menuItems[0].setIcon(android.R.drawable.ic_menu_mylocation);

		menuItems[1] = menu.add(0, 1, 0, StringIds.menu_fit_area);
		menuItems[1].setIcon(DrawableIds.ic_menu_fit_area);

		menuItems[2] = menu.add(0, 2, 0, StringIds.menu_fit_target);
		menuItems[2].setIcon(DrawableIds.ic_menu_fit_target);

		menuItems[3] = menu.add(0, 3, 0, StringIds.menu_map_view);
		menuItems[3].setIcon(android.R.drawable.ic_menu_mapmode);

		menuItems[4] = menu.add(0, 4, 0, StringIds.menu_quit);
		menuItems[4].setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Called each time the menu opens, so item visibility follows the mode at that moment.
		if (mode == ScanMode.RADAR) {
			showRadarMenu();
		} else {
			showTrapMenu();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			radar.moveToMyLocation();
			return true;
		case 1:
			radar.fitToVisibleArea();
			return true;
		case 2:
			radar.fitToSelectedItem();
			return true;
		case 3:
			// Flipping the static flag keeps the choice for later instances as well as this radar.
			satellite = !satellite;
			radar.setSatellite(satellite);
			return true;
		case 4:
			openGame();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Both bounds are inclusive; a start beyond end changes no item.
	 */
	private void setMenuItemsVisible(int start, int end, boolean visible) {
		for (int i = start; i <= end; i++) {
			menuItems[i].setVisible(visible);
		}
	}

	private void showRadarMenu() {
		// The title names the view a tap will switch to: with satellite on it reads as map view.
		menuItems[3].setTitle(satellite ? StringIds.menu_map_view : StringIds.menu_satellite_view);
		setMenuItemsVisible(0, 3, true);
		setMenuItemsVisible(4, 3, false);
	}

	private void showTrapMenu() {
		setMenuItemsVisible(0, 3, false);
		setMenuItemsVisible(4, 3, true);
	}

	private void openGame() {
		Intent intent = new Intent(this, GameActivity.class);
		// CLEAR_TOP brings an existing game screen to the front and removes the activities above
		// it, and this one finishes too.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Views may be null when onCreate returned early, so each teardown step is guarded.
		if (radar != null) {
			radar.destroy();
		}
		if (scanner != null) {
			scanner.onPause();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onCreate found no service, so nothing was bound; the screen closes.
		if (service == null) {
			finish();
			return;
		}
		scanner.resetView();
		scanner.onResume();
		registerSensors();
		service.addListener(this);
		radar.resume();
		// -1 while a trip is in progress
		if (service.getState() != -1) {
			// With no trip running, the stopwatch is zeroed and the radar view forced, which also
			// sets the fire button to BACK.
			stopwatch.setElapsedMillis(0);
			showRadarMode();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (service == null) {
			return;
		}
		service.removeListener(this);
		radar.pause();
		unregisterSensors();
		scanner.onPause();
	}

	private void registerSensors() {
		// Both sensors report to one listener; handleSensorEvent tells them apart by comparing
		// event.sensor.
		sensorManager.registerListener(sensorListener, accelerometer,
				SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(sensorListener, magnetometer,
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void unregisterSensors() {
		sensorManager.unregisterListener(sensorListener);
		sensorManager.unregisterListener(sensorListener);
	}

	@Override
	protected void onStart() {
		// Same null guard as onDestroy, since onStart runs even when onCreate returned early.
		if (radar != null) {
			radar.start();
		}
		if (scanner != null) {
			scanner.registerListener();
		}
		super.onStart();
		Lifecycle.prepareActivity(this);
	}

	@Override
	protected void onStop() {
		if (radar != null) {
			radar.stop();
		}
		if (scanner != null) {
			scanner.unregisterListener();
		}
		super.onStop();
		Lifecycle.finishActivity(this);
	}

	@Override
	public void onTick() {
		// Called on every service tick; the stopwatch shows the service's remaining time, not the
		// elapsed time.
		radar.fitPendingOnLayout();
		if (stopwatch != null) {
			stopwatch.setElapsedMillis(service.getTimeLeft());
		}
	}

	@Override
	public void onReset(final int reason) {
		// The radar view is restored for every reason; reason 0 then returns without a dialog, 1
		// and 3 add a fixed line, 2 adds the scored report, and any other value throws.
		showRadarMode();

		Resources resources = getResources();
		final StringBuilder message = new StringBuilder();

		switch (reason) {
		case 0:
			return;
		case 1:
			message.append(resources.getString(StringIds.trip_over));
			break;
		case 2:
			appendStatusReport(message);
			break;
		case 3:
			message.append(resources.getString(StringIds.trip_reset));
			break;
		default:
			throw new RuntimeException(String.valueOf(reason));
		}
		appendTargetCounts(message);

		DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		final Dialog alert = new AlertDialog.Builder(this).setIcon(
				android.R.drawable.ic_dialog_info).setTitle(StringIds.trip_ended_title)
				.setPositiveButton(StringIds.ok, okClickListener)
				.setMessage(message).create();

		// The dialog is shown from a posted runnable, so radar.pause below runs first; only reason
		// 2 plays feedback sound 5.
		handler.post(new Runnable() {
			public void run() {
				if (reason == 2) {
					SpecTrekService.getInstance().getFeedback().play(5);
				}
				alert.show();
				radar.invalidate();
				scanner.invalidate();
			}
		});
		radar.pause();
	}

	@Override
	public void onTripStarted() {
		radar.requestRecenter();
	}

	private void appendStatusReport(final StringBuilder message) {
		Resources resources = getResources();
		message.append(resources.getString(StringIds.report_header));
		PlayerData playerData;
		long duration = service.getDifficulty().getMillis();
		int points = 0;
		int kills = service.getKills();
		// Integer division gives one point per five kills, e.g. 12 kills give 2 points.
		points += kills / 5;
		message.append("\n- ");
		message.append(resources.getString(StringIds.report_kill_points, points));
		int bonus = TrekMath.scaleByRatio(kills, duration,
				service.getTimeLeft());
		// A bonus of zero or less adds neither points nor a report line.
		if (bonus > 0) {
			points += bonus;
			message.append("\n- ");
			message.append(resources.getString(StringIds.report_time_bonus, bonus));
		}
		playerData = service.getRepository();
		// The status line appears only while the player's level is below the route size and the
		// status text is longer than one character; it is also queued as a service message.
		if (playerData.getLevel() < service.getRouteSize()) {
			String status = service.getStatusText();
			if (status != null && status.length() > 1) {
				String extra = resources.getString(StringIds.report_status, status);
				message.append("\n- ");
				message.append(extra);
				service.addMessage(extra, 2);
			}
		}
		// XP is awarded and saved here, so only the reason-2 path changes the stored player data.
		playerData.addXp(points);
		playerData.saveToPrefs();
	}

	private void appendTargetCounts(final StringBuilder message) {
		int scanned = 0;
		int live = 0;
		List<MapItem> items = map.getItems();
		// Alive items count as live and all others as captured; a count of zero adds no line.
		for (MapItem item : items) {
			if (item.isAlive()) {
				++live;
			} else {
				++scanned;
			}
		}
		Resources resources = getResources();
		if (live > 0) {
			message.append("\n- ");
			message
					.append(resources.getString(StringIds.live_count, live));
		}
		if (scanned > 0) {
			message.append("\n- ");
			message.append(resources.getString(StringIds.captured_count,
					scanned));
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			// The camera key is taken on key down before normal dispatch and fires as a secondary
			// press; its key up passes on.
			if (keyCode == KeyEvent.KEYCODE_CAMERA) {
				fire(true);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			fire(false);
			return true;
		case KeyEvent.KEYCODE_S:
			// The override makes the position tests answer at once, but the 200 ms debounce still
			// applies, so the switch happens on a later updateMode call, from a sensor event or a
			// repeated press.
			modeOverride = ScanMode.TRAP;
			updateMode(0, 0, 0);
			return true;
		case KeyEvent.KEYCODE_R:
			modeOverride = ScanMode.RADAR;
			updateMode(0, 0, 0);
			return true;
		case KeyEvent.KEYCODE_F:
			modeOverride = null;
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Ignored while the service is inactive; while active every event is consumed but only
		// ACTION_DOWN fires.
		if (!service.isActive()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fire(false);
		}
		return true;
	}

	public void handleSensorEvent(SensorEvent event) {
		// Sensor data is dropped unless a trip is running, so the mode cannot change outside a
		// trip.
		if (service.getState() != -1) {
			return;
		}
		if (event.sensor == accelerometer) {
			scanner.setAcceleroMeter(event.values);
			updateMode(event.values[0], event.values[1], event.values[2]);
		} else if (event.sensor == magnetometer) {
			scanner.setMagnetoMeter(event.values);
		}
		// In trap mode the scanner redraws after every reading of either sensor.
		if (mode == ScanMode.TRAP) {
			scanner.refresh();
		}
	}

	private boolean isTrapPosition(float x, float y, float z) {
		if (modeOverride != null) {
			return modeOverride == ScanMode.TRAP;
		}

		// Trap posture means gravity lies mostly in the screen plane, the device held upright: y =
		// 9.0 passes the 7.5 threshold.
		float threshold = 7.5f;
		return x >= threshold || y >= threshold || x <= -threshold
				|| y <= -threshold;
	}

	private boolean isRadarPosition(float x, float y, float z) {
		if (modeOverride != null) {
			return modeOverride == ScanMode.RADAR;
		}

		float threshold = 7.5f;
		// Radar posture means gravity lies mostly along z, the device held flat.
		return z >= threshold || z <= -threshold;
	}

	private void updateMode(float x, float y, float z) {
		long now = System.currentTimeMillis();
		if (mode == ScanMode.TRAP) {
			// A switch needs one posture true and the other false; a reading in neither posture
			// leaves pendingMode and its time unchanged. Example: first trap reading at 1000 ms
			// sets pending, one at 1150 does nothing, one at 1250 switches (250 > 200).
			if (isRadarPosition(x, y, z) && !isTrapPosition(x, y, z)) {
				if (pendingMode != ScanMode.RADAR) {
					pendingMode = ScanMode.RADAR;
					modeChangeTime = now;
				} else if (now - modeChangeTime > 200) {
					showRadarMode();
				}
			}
		} else if (isTrapPosition(x, y, z) && !isRadarPosition(x, y, z)) {
			if (pendingMode != ScanMode.TRAP) {
				pendingMode = ScanMode.TRAP;
				modeChangeTime = now;
			} else if (now - modeChangeTime > 200) {
				showTrapMode();
			}
		}
	}

	void fire(boolean secondary) {
		// Outside a trip any press leads back to the game screen, matching the BACK fire button.
		if (service.getState() != -1) {
			openGame();
			return;
		}
		switch (mode) {
		case RADAR:
			radarScan(secondary);
			break;
		case TRAP:
			trapTarget();
			break;
		}
	}

	void trapTarget() {
		if (!service.isActive()) {
			return;
		}
		MapItem target;
		RideStats session = service.getSession();
		target = scanner.getTargetObject();
		// Sound 2 plays on every attempt, hit or miss; a miss happens when the scanner has no
		// target.
		service.getFeedback().play(2);
		if (target == null) {
			session.recordMiss();
		} else {
			session.recordHit();
			service.getFeedback().play(1);
			service.setTarget(target);
			// The capture message and the announcer event (16 if alive, 32 if not) are taken
			// before markCaptured, so they see the target's state before capture.
			String report = target.getType().getCaptureMessage(this, target);
			SpecTrekService.getInstance().getAnnouncer().dispatchEvent(
					target.isAlive() ? 16 : 32);

			this.service.getMap().markCaptured(target);
			Toast toast = Toast.makeText(this, report, Toast.LENGTH_LONG);
			// The capture toast is delayed by 2 s.
			handler.postDelayed(new ToastRunnable(toast), 2000L);
			scanner.onTargetAdded(target);
			// The trip ends with reason 2 once no item is alive.
			if (allTargetsCaptured()) {
				service.endTrip(2);
			}
			PlayerData player = service.getRepository();
			if (player.getXp() > player.getNextLevelXp()) {
				LevelUpActivity.levelUp(this, player);
			}
		}
	}

	/**
	 * Returns true for an empty item list.
	 */
	private boolean allTargetsCaptured() {
		List<MapItem> items = map.getItems();
		final int size = map.getItems().size();
		for (int i = 0; i < size; ++i) {
			MapItem item = items.get(i);
			if (item.isAlive()) {
				return false;
			}
		}
		return true;
	}

	private void showRadarMode() {
		mode = ScanMode.RADAR;
		scanner.setVisibility(View.GONE);
		radar.setVisibility(View.VISIBLE);
		scanner.setScanning(false);
		// Closing the menu makes the next open run onPrepareOptionsMenu for the new mode.
		closeOptionsMenu();
		if (service.getState() == -1) {
			fireButton.setMode(FireButton.Mode.HORN);
		} else {
			fireButton.setMode(FireButton.Mode.BACK);
		}
	}

	private void showTrapMode() {
		mode = ScanMode.TRAP;
		scanner.setVisibility(View.VISIBLE);
		scanner.setScanning(true);
		radar.setVisibility(View.GONE);
		closeOptionsMenu();
		fireButton.setMode(FireButton.Mode.CATCH);
	}

	void radarScan(boolean force) {
		RideStats session = service.getSession();
		long then = session.getLastScanTime();
		long now = System.currentTimeMillis();
		long elapsed = now - then;
		// A last scan time of 0 means no scan yet, so there is no burst and no penalty.
		boolean withinBurst = (then > 0) && (elapsed < 2000);
		long penaltyRemaining = then == 0 ? 0 : 60000 - elapsed;
		Resources resources = getResources();
		// Past the 2 s burst but within 60 s of the scan, it refuses and shows seconds left:
		// elapsed 15000 ms leaves 45000 ms, shown as 45.
		if (elapsed > 2000 && penaltyRemaining > 0) {
			Toast.makeText(this,
					resources.getString(StringIds.radar_recharging, penaltyRemaining / 1000L),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A new scan disables the fire button for 60 s; the camera key, D-pad centre and trackball
		// call fire directly and can still add burst presses.
		if (!withinBurst) {
			service.getFeedback().play(3);
			pressCount = force ? 2 : 1;
			session.setLastScanTime(System.currentTimeMillis());
			Toast.makeText(this, resources.getString(StringIds.radar_scanning),
					Toast.LENGTH_SHORT).show();
			disableFireButton();
			handler.postDelayed(new Runnable() {
				public void run() {
					enableFireButton();
				}
			}, 60000);
		} else if (pressCount < 2) {
			// further presses within the burst widen the scan
			if (force) {
				pressCount = 2;
			} else {
				++pressCount;
			}
		}

		PlayerData player = service.getRepository();
		final float circleRadius = map.getCircle().getRadius();
		float range = player.getScanRange();
		// Range is the smaller of the player's scan range and half the circle radius, scaled by
		// pressCount/2: scan range 300 and radius 400 give 200, then 100 for one press and 200 for
		// two.
		range = Math.min(range, circleRadius / 2) * pressCount / 2;
		final float targetRadius = Math.min(circleRadius / 2, player
				.getTargetRadius());

		List<MapItem> items = map.getItems();
		for (MapItem item : items) {
			if (item.isAlive()) {
				if (item.getDistance() < range) {
					// Live items in range get a target renderer once; an existing TargetDrawable
					// is kept.
					if (!(item.getRenderer() instanceof TargetDrawable)) {
						item.setRenderer(new TargetDrawable(resources, item,
								targetRadius));
					}
				}
			}
		}
		radar.pulseAtMyLocation(range);
	}

	private void disableFireButton() {
		fireButton.setEnabled(false);
	}

	void enableFireButton() {
		fireButton.setEnabled(true);
	}
}
