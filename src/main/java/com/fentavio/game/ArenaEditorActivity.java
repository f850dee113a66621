/*
 * Lets the player place and size a circular play arena on a map before starting a game, then
 * stores the choice in the shared service. The map arrives asynchronously, so camera moves wait in
 * a pending update until the map exists, and camera events redraw the overlay view above it. GPS
 * fixes either create the arena or, while the follow box is checked, move it to the player. The
 * seek bar picks a level, which sets the arena radius and label. On pause or when done, the route
 * length and fixed centre (or null when following) are saved.
 */
package com.fentavio.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.fentavio.service.SpecTrekService;

import app.profile.CircleOverlay;
import app.profile.Lifecycle;
import app.profile.LayoutIds;
import app.profile.PlayerData;
import app.profile.StringIds;
import app.profile.ViewIds;

import geo.GeoPoint;

public class ArenaEditorActivity extends Activity
implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, LocationListener {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Window flags and the no-title feature have to be requested before setContentView, or
      // Android rejects the feature request.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(LayoutIds.arenaEditor);

      followCheckBox = (CheckBox) findViewById(ViewIds.followCheckBox);
      // The checkbox starts from the static flag, so the follow choice carries over between
      // instances of this screen in the same process.
      followCheckBox.setChecked(centerOnMe);
      overlay = (EditorMapOverlay) findViewById(ViewIds.editorOverlay);
      FrameLayout mapLayout = (FrameLayout) findViewById(ViewIds.mapContainer);
      GoogleMapOptions options = new GoogleMapOptions();
      options.compassEnabled(true);
      options.zoomControlsEnabled(true);
      options.mapType(
            satelliteView ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
      mapView = new MapView(this, options);
      // A MapView built in code must get each lifecycle call forwarded by hand; the matching calls
      // are in onStart, onResume, onPause, onStop and onDestroy.
      mapView.onCreate(null);
      mapView.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      mapView.setClickable(true);
      mapView.getMapAsync(new OnMapReadyCallback() {
         @Override public void onMapReady(GoogleMap googleMap) {
            ArenaEditorActivity.this.googleMap = googleMap;
            googleMap.setMyLocationEnabled(true);
            overlay.setMap(googleMap);
            // Both move and idle redraw the overlay so the circle, drawn with the map's current
            // projection, stays in step while panning and after it settles.
            googleMap.setOnCameraMoveListener(() -> onCameraMoved(ArenaEditorActivity.this));
            googleMap.setOnCameraIdleListener(() -> onCameraIdle(ArenaEditorActivity.this));
         }
         private static void onCameraMoved(ArenaEditorActivity activity) {
            activity.redrawOverlay();
         }
         private static void onCameraIdle(ArenaEditorActivity activity) {
            activity.redrawOverlay();
         }
      });
      // Index 0 puts the map under the other children of the frame, so the overlay and controls
      // are drawn on top.
      mapLayout.addView(mapView, 0);
      levelLabel = (TextView) findViewById(ViewIds.levelLabel);
      levelSeekBar = (SeekBar) findViewById(ViewIds.levelSeekBar);
      PlayerData data = SpecTrekService.getInstance().getRepository();
      // Progress 0..max maps to level 1..player level, e.g. player level 5 gives max 4.
      levelSeekBar.setMax(data.getLevel() - 1);
      followCheckBox.setOnCheckedChangeListener(this);
      levelSeekBar.setOnSeekBarChangeListener(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      mapView.onResume();
      if (locationManager == null) {
         locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      }
      // Location access is a precondition: without fine or coarse permission the screen fails at
      // once instead of running without fixes.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
          ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
         throw new RuntimeException("no location permission");
      }
      locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 0, 0.0f, this);
      final Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      // only use an accurate fix from the last 30 seconds
      if (fix != null &&
          fix.getAccuracy() < 200 &&
          System.currentTimeMillis() - fix.getTime() < 30 * 1000) {
         // A recent fix creates a new arena when following or when none exists yet, which replaces
         // any arena with a new radius-fresh circle at the player.
         if (followCheckBox.isChecked() || arena == null) {
            createArena(fix);
         }
      }

      SpecTrekService service = SpecTrekService.getInstance();
      PlayerData repository = service.getRepository();
      int routeLength = service.getRouteLength();
      levelSeekBar.setMax(repository.getLevel() - 1);
      // Setting progress may fire onProgressChanged, which also sets the level and radius; the
      // level is then set directly in case the progress value did not change.
      levelSeekBar.setProgress(routeLength - 1);
      level = routeLength;
      // When not following GPS, the overlay keeps the arena at the screen centre, so panning the
      // map moves it.
      overlay.setKeepCentered(!followCheckBox.isChecked());
      updateLevelLabel();
      fitCameraToArena();
   }

   @Override
   public void onStart() {
      super.onStart();
      mapView.onStart();
      Lifecycle.prepareActivity(this);
   }

   @Override
   public void onPause() {
      mapView.onPause();
      locationManager.removeUpdates(this);
      saveChanges();
      super.onPause();
   }

   @Override
   public void onStop() {
      super.onStop();
      mapView.onStop();
      Lifecycle.finishActivity(this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      mapView.onDestroy();
   }

   private void createArena(Location fix) {
      float arenaRadius = computeArenaRadius();
      LatLng center = new LatLng(fix.getLatitude(), fix.getLongitude());
      arena = new CircleOverlay(center, arenaRadius);
      overlay.setArena(arena);
   }

   @Override public void onLocationChanged(Location fix) {
      // A bounds camera update needs a laid-out map, so a pending move is applied only once the
      // map exists and the view has a nonzero size.
      if (pendingCamera != null && googleMap != null
            && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
         googleMap.animateCamera(pendingCamera);
         pendingCamera = null;
      }
      if (arena == null) {
         createArena(fix);
      } else {
         if (followCheckBox.isChecked()) {
            LatLng center = new LatLng(fix.getLatitude(), fix.getLongitude());
            arena.setCenter(center);
            overlay.refresh();
         }
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // The item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
      menu.add(Menu.NONE, 0, Menu.NONE, StringIds.showArena)
          .setIcon(android.R.drawable.ic_menu_mylocation);
      mapTypeItem = menu.add(Menu.NONE, 1, Menu.NONE, StringIds.showMap);
      updateMapTypeTitle();
      mapTypeItem.setIcon(android.R.drawable.ic_menu_mapmode);
      menu.add(Menu.NONE, 2, Menu.NONE, StringIds.done)
          .setIcon(android.R.drawable.ic_menu_close_clear_cancel);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem aItem) {
      switch (aItem.getItemId()) {
         case 0:
            fitCameraToArena();
            return true;
         case 1 :
            satelliteView = !satelliteView;
            updateMapTypeTitle();
            googleMap.setMapType(
                  satelliteView ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
            return true;
         case 2 :
            saveChanges();
            startActivity(new Intent(this, GameActivity.class));
            finish();
            return true;
      }
      return false;
   }

   private void fitCameraToArena() {
      if (arena != null) {
         RectF bounds = arena.getBounds();
         // The arena's bounding rectangle corners are turned into geographic points so the camera
         // can frame the whole circle.
         GeoPoint topLeft = arena.offsetFromCenter(bounds.left, bounds.top);
         GeoPoint bottomRight = arena.offsetFromCenter(bounds.right, bounds.bottom);
         animateToBounds(topLeft.getLatitudeE6(), bottomRight.getLatitudeE6(),
               topLeft.getLongitudeE6(), bottomRight.getLongitudeE6());
      }
   }

   private void saveChanges() {
      // Progress is zero-based, so progress 3 is saved as route length 4.
      System.err.println("saveChanges: level=" + (levelSeekBar.getProgress() + 1));
      SpecTrekService service = SpecTrekService.getInstance();
      service.setRouteLength(levelSeekBar.getProgress() + 1);
      // The static flag decides: a centre is saved only in manual placement; null is saved when
      // following the player.
      if (!centerOnMe && arena != null) {
         service.setLocation(arena.getCenter());
      } else {
         service.setLocation(null);
      }
   }

   private void animateToBounds(int minLatE6, int maxLatE6, int minLonE6, int maxLonE6) {
      GeoPoint southWest = new GeoPoint(minLatE6, minLonE6);
      GeoPoint northEast = new GeoPoint(maxLatE6, maxLonE6);
      CameraUpdate to = CameraUpdateFactory.newLatLngBounds(
            new LatLngBounds(southWest.toLatLng(), northEast.toLatLng()), 30);
      // Before the map is ready the update is kept and later applied by onLocationChanged.
      if (googleMap == null) {
         pendingCamera = to;
      } else {
         googleMap.animateCamera(to);
         pendingCamera = null;
      }
   }

   @Override public void onCheckedChanged(CompoundButton view, boolean isChecked) {
      // The static flag is kept in step with the box so saveChanges and later instances see the
      // same choice.
      centerOnMe = followCheckBox.isChecked();
      overlay.setKeepCentered(!centerOnMe);
      followLastKnownLocation();
      if (centerOnMe) {
         fitCameraToArena();
      }
   }

   private void followLastKnownLocation() {
      final Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      // Same rule as onResume: accuracy under 200 metres and under 30,000 ms old, so a fix 40
      // seconds old is ignored.
      if (fix != null && fix.getAccuracy() < 200 &&
          System.currentTimeMillis() - fix.getTime() < 30 * 1000) {
         if (arena == null) {
            createArena(fix);
         } else if (followCheckBox.isChecked()) {
            LatLng center = new LatLng(fix.getLatitude(), fix.getLongitude());
            arena.setCenter(center);
         }
         // The overlay is redrawn whether the arena was created or moved.
         overlay.refresh();
      }
   }

   /* (non-Javadoc)
    * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
    */
   @Override
   public void onProgressChanged(SeekBar aSeekBar, int aProgress, boolean aFromUser) {
      // The radius is recomputed from the new level so the circle and label resize live while
      // dragging.
      level = aProgress + 1;
      if (arena != null) {
         arena.setRadius(computeArenaRadius());
         overlay.refresh();
      }
      updateLevelLabel();
   }

   /* (non-Javadoc)
    * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
    */
   @Override public void onStartTrackingTouch(SeekBar aSeekBar) {
      // ignore
   }

   /* (non-Javadoc)
    * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
    */
   @Override public void onStopTrackingTouch(SeekBar aSeekBar) {
      // ignore
   }

   private void updateLevelLabel() {
      SpecTrekService service = SpecTrekService.getInstance();
      Resources resources = getResources();
      // The radius is formatted in the user's chosen unit system before being put into the level
      // text.
      String radius = service.getUnitSystem().formatDistance(resources, computeArenaRadius(), false, false);
      String description = resources.getString(StringIds.levelDescription, level, radius);
      levelLabel.setText(description);
   }

   private float computeArenaRadius() {
      SpecTrekService service = SpecTrekService.getInstance();
      PlayerData data = service.getRepository();
      // A level of 0 means not yet chosen, so the player's own level is used, e.g. before onResume
      // sets it.
      int level = this.level == 0 ? data.getLevel() : this.level;
      return CircleOverlay.radiusFor(level, service.loadDifficulty());
   }

   @Override public void onStatusChanged(
         String aProvider, int aStatus, Bundle aExtras) {
      // ignore
   }

   @Override public void onProviderEnabled(String aProvider) {
      // ignore
   }

   @Override public void onProviderDisabled(String aProvider) {
      // ignore
   }

   private void redrawOverlay() {
      overlay.invalidate();
   }

   private void updateMapTypeTitle() {
      // The title names the type the item switches to: it reads show-map while satellite is shown.
      mapTypeItem.setTitle(satelliteView ? StringIds.showMap : StringIds.showSatellite);
   }

   private EditorMapOverlay overlay;
   private CheckBox followCheckBox;
   private LocationManager locationManager;
   private TextView levelLabel;
   private SeekBar levelSeekBar;
   /**
    * Stays null until the first acceptable fix; every method that uses it checks for null first.
    */
   private CircleOverlay arena;
   private int level;
   private MapView mapView;
   private GoogleMap googleMap;
   /**
    * Holds a camera move requested before the map or its layout was ready; cleared once applied.
    */
   private CameraUpdate pendingCamera;

   /**
    * Static fields keep the follow and satellite choices across recreated instances of this
    * screen.
    */
   static boolean centerOnMe = true;
   static boolean satelliteView;

   MenuItem mapTypeItem;
}
