/*
 * Runs the start screen, where the player picks a trip length that launches GameActivity, sees the
 * app's version and saved rank, and hears looping music while the screen is in front. A sphere
 * drawable drifts behind the buttons: PaintableView calls paint, which moves it a step toward a
 * random target and asks for the next repaint. Each resume runs a chain before the trek service
 * starts: checkPermissions, then onRequestPermissionsResult if a request was made, then
 * checkLocationSettings, then either onLocationSettingsOk or onLocationSettingsFailed, which may
 * route through onActivityResult. Any failure in the chain shows a dialog whose only button
 * finishes the activity.
 */
package com.fentavio.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.fentavio.SpecTrekApplication;
import com.fentavio.game.GameActivity;
import com.fentavio.service.SpecTrekService;
import com.fentavio.widget.PaintableView;

import app.profile.DrawableIds;
import app.profile.LayoutIds;
import app.profile.Lifecycle;
import app.profile.LineIndex;
import app.profile.PlayerData;
import app.profile.ProfilePrefs;
import app.profile.StringIds;
import app.profile.StyleIds;
import app.profile.TimerDuration;
import app.profile.TripLength;
import app.profile.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import painting.CanvasPainter;
import prompt.RatePrompt;

public class StartActivity extends Activity implements View.OnClickListener, CanvasPainter {

    /**
     * Opens the store details page through an ACTION_VIEW intent; the market URI is fixed and
     * names one package id, whatever package calls it.
     */
    public static void openMarketPage(final Activity act) {
        final String packageName = act.getComponentName().getPackageName();
        final Uri uri = Uri.parse("market://details?id=com.fentavio.full");

        act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Area the sphere's top-left corner must stay inside. RectF.contains counts the left and top
     * edges but not the right and bottom ones, so x is valid in [260, 340) and y in [0, 160). The
     * rest position (300, 80) sits in the middle.
     */
    private static final RectF bounds = new RectF(260, 0, 340, 160);

    // UI references
    private PaintableView paintableView;

    /**
     * Permissions asked for by the last request. onRequestPermissionsResult compares its result
     * count with this list, and onResume only restarts the check while the list is empty.
     */
    private List pendingPermissions = new ArrayList();

    private Button quitButton;
    private TextView levelText;
    private Button[] levelButtons;
    private ImageButton menuButton;

    private MediaPlayer musicPlayer;

    /**
     * Image drawn by paint; its intrinsic size sets the drawn rectangle.
     */
    private BitmapDrawable ballDrawable;
    private Random random;

    // position and velocity
    private float targetX;
    private float targetY;
    private float targetScale;

    /**
     * Current drawn state. ballScale does not resize the image; paint only uses it to set the
     * alpha.
     */
    private float ballX;
    private float ballY;
    private float ballScale;

    /**
     * Units per second. paint pulls these toward the target like a weak spring.
     */
    private float velocityX;
    private float velocityY;
    private float velocityScale;

    /**
     * A value of 0 means no earlier frame. The first paint after resetBall then only draws, and
     * because lastTargetTime is also 0, the next frame picks a new target at once.
     */
    private long lastFrameTime;
    private long lastTargetTime;

    private LineIndex rankFormatter;

    /** Requests runtime permissions */
    private void checkPermissions() {

        // Each run starts from an empty list so that the request holds only what is missing now.
        pendingPermissions.clear();

        // Permission ACCESS_FINE_LOCATION
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            log("location permission not granted, asking user");
            pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Permission CAMERA
        permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            log("camera permission not granted, asking user");
            pendingPermissions.add(Manifest.permission.CAMERA);
        }

        // Missing permissions go out in a single request with code 102; otherwise the flow goes
        // straight to the location check.
        if (pendingPermissions.isEmpty() == false) {
            // request all pending permissions from the user
            final String[] requestMe = (String[]) pendingPermissions.toArray(new String[0]);
            ActivityCompat.requestPermissions(this, requestMe, 102);

            // callback onRequestPermissionsResult will be called when the
            // user has made a choice.
        } else {
            log("location permission granted, checking if location is on");

            // we were granted all permissions so start the app
            checkLocationSettings();
        }
    }

    /**
     * Check if location setting is on. If desired, pop up a dialog so that
     * the location settings can be enabled.
     */
    private void checkLocationSettings() {
        log("checkLocationSettings");
        // Asks for high-accuracy updates every 10 s, and at most every 5 s. The settings check
        // reports whether the device settings can meet such a request.
        final LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(false); // only show if status is wrong

        final SettingsClient client = LocationServices.getSettingsClient(this);
        final Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Both outcomes arrive asynchronously, after checkLocationSettings has returned.
        task.addOnSuccessListener(response -> onLocationSettingsOk(response));

        task.addOnFailureListener(e -> onLocationSettingsFailed(e));
    }

    private boolean isMusicEnabled() {
        // Music defaults to on when the profile holds no value for the key.
        return ProfilePrefs.getProfileBoolean(this, getResources().getString(StringIds.music_pref_key),
                true);
    }

    /**
     * Callback for a successful location settings check; starts the trek
     * service.
     */
    private void onLocationSettingsOk(final LocationSettingsResponse locationSettingsResponse) {
        log("Location settings ok, resuming app");
        startTrekService();
    }

    private void onLocationSettingsFailed(final Exception e) {
        // A resolvable failure shows the system dialog with request code 103; onActivityResult
        // matches that code and checks again once the user accepts. Any other failure ends in the
        // error dialog.
        if (e instanceof ResolvableApiException) {
            Log.e("SpecTrek", "Location settings check failed in a resolvable way", e);

            try {
                // Show the dialog by calling startResolutionForResult(), and
                // check the
                // result in onActivityResult().
                final ResolvableApiException rae = (ResolvableApiException) e;
                log("resolution: " + rae.getResolution());
                rae.startResolutionForResult(this, 103);
            } catch (final IntentSender.SendIntentException sie) {
                // The dialog cannot be shown, so location stays off: fail as a non-resolvable check.
                showErrorDialog(getResources().getString(StringIds.location_settings_error));
            }
        } else {
            log("Location settings check failed in a non-resolvable way");

            final Resources res = getResources();
            showErrorDialog(res.getString(StringIds.location_settings_error));
        }
    }

    private void onExitConfirmed(final DialogInterface dialog, final int which) {
        // Used by showErrorDialog's only button, so dismissing any error closes the start screen.
        finish();
    }

    private void onRateConfirmed(final DialogInterface dialog, final int which) {
        openMarketPage(this);
    }

    private static void log(final String msg) {
        Log.i("SpecTrek", msg);
    }

    // reset ball to its start position
    private void resetBall() {
        // Sets target and position to the same point with zero velocity, so the sphere rests until
        // the first target change. velocityScale is not touched here.
        targetX = ballX = 300;
        targetY = ballY = 80;
        targetScale = ballScale = 0.35f;
        velocityX = velocityY = 0f;
        lastFrameTime = 0;
        lastTargetTime = 0;
    }

    private void showRateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.rate_dialog_title);

        builder.setMessage(StringIds.rate_dialog_message);
        builder.setCancelable(true);

        builder.setPositiveButton(StringIds.rate_dialog_positive, (dialog, which) -> onRateConfirmed(dialog, which));
        builder.setNegativeButton(StringIds.cancel, null);

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void startGame(final TripLength len) {
        // The trip length is passed as its ordinal under the enum's class name as the extra key.
        final Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra(TripLength.class.getName(), len.ordinal());
        startActivity(intent);
    }

    /**
     * Starts the trek service. This method should be called after we have
     * permission to access the location of the user.
     */
    private void startTrekService() {
        final Intent intent = new Intent(this, SpecTrekService.class);
        startService(intent);
    }

    @Override
    public void paint(final Canvas canvas) {
        // update ball logic

        final long frameTime = System.currentTimeMillis();

        // The interval is only used when an earlier frame exists; the first frame would otherwise
        // measure time since 0.
        final long timeSinceLastFrame = frameTime - lastFrameTime;
        if (lastFrameTime != 0) {
            // advance position given current velocity
            // new pos= old pos + dist/sec
            // dist= velocity*timefactor*sec
            final float elapsedSeconds = timeSinceLastFrame / 1000f;

            // Integrates position first, then corrects velocity and position against the target.
            // With dt 0.1 s, newBallX 310 and targetX 300, velocityX drops by 10 × 0.5 × 0.1 =
            // 0.5, and ballX becomes 310 − 10 × 0.05 × 0.1 = 309.95.
            final float newBallX = ballX + velocityX * elapsedSeconds;
            final float newBallY = ballY + velocityY * elapsedSeconds;
            final float newBallScale = ballScale + velocityScale * elapsedSeconds;

            // update velocity given new x,y
            // NOTE: we use very low forces to get to target so we can use
            // elapsed time as factor. We would need to adjust this if forces
            // are higher.
            velocityX -= (newBallX - targetX) * 0.5f * elapsedSeconds;
            velocityY -= (newBallY - targetY) * 0.5f * elapsedSeconds;
            velocityScale -= (newBallScale - targetScale) * 0.05f * elapsedSeconds;

            ballX = newBallX - (newBallX - targetX) * 0.05f * elapsedSeconds;
            ballY = newBallY - (newBallY - targetY) * 0.05f * elapsedSeconds;
            ballScale = newBallScale - (newBallScale - targetScale) * 0.005f * elapsedSeconds;

            final float timeSinceLastTarget = (frameTime - lastTargetTime) / 1000f;

            // change target every n seconds
            if (timeSinceLastTarget > 5f) {
                // Squaring a value in [−0.5, 0.5) while keeping its sign puts most targets near
                // the centre. For example, nextFloat 0.9 gives dx 0.4, then 0.16, so targetX =
                // 0.16 × 20 + 300 = 303.2. Targets fall in [295, 305] for x, [70, 90] for y, and
                // [0.35, 0.65) for scale.
                float dx = random.nextFloat() - 0.5f;
                dx = dx < 0f ? -dx * dx : dx * dx;
                targetX = dx * 2f * 10f + 300f;
                float dy = random.nextFloat() - 0.5f;
                dy = dy < 0f ? -dy * dy : dy * dy;
                targetY = dy * 2f * 20f + 80f;
                targetScale = random.nextFloat() * 0.3f + 0.35f;
                lastTargetTime = frameTime;
            }
        }

        // reset if we are out of bounds
        if (bounds.contains(ballX, ballY) == false) {
            resetBall();
        }

        // we should now have the new/old position of the spectre, draw it.
        ballDrawable.setBounds((int) ballX, (int) ballY,
                (int) ballX + ballDrawable.getIntrinsicWidth(),
                (int) ballY + ballDrawable.getIntrinsicHeight());
        // The scale becomes opacity: 0.35 × 256 = 89.6, so the alpha is 89. A scale of 1 or more
        // is clamped to 255, and abs keeps a negative scale from going below zero.
        ballDrawable.setAlpha((int) Math.min(255, Math.abs(ballScale) * 256));
        ballDrawable.draw(canvas);

        // try to spur repaints at 10hz
        paintableView.postInvalidateDelayed(100);
        lastFrameTime = frameTime;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location was turned on in the settings dialog: check again, which starts the service.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            checkLocationSettings();
        }
    }

    @Override
    public void onClick(final View v) {
        // The quit button also stops the trek service before closing. Any view that is neither the
        // quit nor the menu button is taken to be a level button.
        if (v == quitButton) {
            stopService(new Intent(this, SpecTrekService.class));
            finish();
        } else if (v == menuButton) {
            openOptionsMenu();
        } else {
            onLevelButtonClicked((Button) v);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the window title and status bar. Important: this method has to
        // be called before setContentView.
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.start_activity);

        // get references to the UI components
        paintableView = (PaintableView) findViewById(ViewIds.gameview);
        paintableView.setCanvasPainter(this);

        menuButton = (ImageButton) findViewById(ViewIds.start_btn_menu);
        menuButton.setOnClickListener(this);

        // The array is indexed by TripLength ordinal, so onLevelButtonClicked can turn a position
        // back into a trip length.
        levelButtons = new Button[TripLength.values().length];
        levelButtons[TripLength.SHORT.ordinal()] = (Button) findViewById(ViewIds.start_btn_short);
        levelButtons[TripLength.MEDIUM.ordinal()] = (Button) findViewById(ViewIds.start_btn_medium);
        levelButtons[TripLength.LONG.ordinal()] = (Button) findViewById(ViewIds.start_btn_long);
        for (int i = 1; i < levelButtons.length; i++) {
            levelButtons[i].setOnClickListener(this);
        }

        levelText = (TextView) findViewById(ViewIds.start_txt_level);

        Resources res = getResources();
        // Assumes the sphere resource decodes to a BitmapDrawable; the cast fails otherwise.
        ballDrawable = (BitmapDrawable) res.getDrawable(DrawableIds.sphere);

        random = new Random();

        // Rank names shown for the player's level.
        rankFormatter = new LineIndex(res, StyleIds.rank_names);

        // Get a reference to the application object.
        SpecTrekApplication appContext = (SpecTrekApplication) getApplication();
        res = getResources();

        // Write the current version name into the version text.
        TextView versionText = (TextView) findViewById(ViewIds.start_txt_version);
        PackageManager pman = getPackageManager();
        String packageName = getPackageName();
        try {
            PackageInfo pinfo = pman.getPackageInfo(packageName, 0);
            String versionName = pinfo.versionName;

            String versionTypeName;
            // The free check comes before the beta check, so a build that reports both is labelled
            // free.
            if (appContext.isFreeVersion()) {
                versionTypeName = res.getString(StringIds.version_free, versionName);
            } else if (appContext.isBetaVersion()) {
                versionTypeName = res.getString(StringIds.version_beta, versionName);
            } else {
                versionTypeName = res.getString(StringIds.version_full, versionName);
            }

            versionText.setText(versionTypeName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Show the rate dialog if needed.
        if (RatePrompt.shouldShow(this) && appContext.isFreeVersion()) {
            showRateDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item ids are the cases handled in onOptionsItemSelected. The menu shows items in the
        // order they are added, so the profile entry comes first.
        final MenuItem itemPrefs = menu.add(Menu.NONE, 1, Menu.NONE, StringIds.kMenuProfile);
        itemPrefs.setIcon(DrawableIds.ic_star_dark);

        final MenuItem itemSettings = menu.add(Menu.NONE, 0, Menu.NONE, StringIds.kMenuSettings);
        itemSettings.setIcon(android.R.drawable.ic_menu_preferences);

        final MenuItem itemAbout = menu.add(Menu.NONE, 2, Menu.NONE, StringIds.menu_about);
        itemAbout.setIcon(android.R.drawable.ic_menu_info_details);

        final MenuItem itemClose = menu.add(Menu.NONE, 3, Menu.NONE, StringIds.menu_close);
        itemClose.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case 0:
            startActivity(new Intent(this, MainPreferenceActivity.class));
            return true;
        case 1:
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        case 2:
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        case 3:
            // Closing from the menu stops the service through its singleton instance and then
            // finishes.
            SpecTrekService.getInstance().stopSelf();
            finish();
            return true;
        case 4:
            startActivity(new Intent(this, TestActivity.class));
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Releasing the player in onPause pairs with the new player created in each onResume, so
        // only one player exists at a time.
        if (musicPlayer != null) {
            // Stop playback.
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log("onRequestPermissionResult called: " + requestCode);

        // we do not really check for the right request id's. We check if we
        // received the right number of results to consider location
        // permission granted
        if (grantResults.length != pendingPermissions.size()) {
            Log.e("SpecTrek", "no permissions where granted, giving up.");

            showErrorDialog(getResources().getString(StringIds.permissions_denied));
        } else {

            // did the user grant us all permissions?
            for (int i = 0; i < grantResults.length; i++) {
                // The first refused permission shows the closing error dialog and stops the loop,
                // so the location check is never reached.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("SpecTrek", "not all permissions where granted, giving up.");
                    showErrorDialog(getResources().getString(StringIds.permissions_denied));
                    return;
                }
            }

            // at this time we have all permissions required...
            checkLocationSettings();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final Resources res = getResources();

        // Set up the timer buttons.
        for (int i = 1; i < levelButtons.length; i++) {
            // Each button shows its trip label and the timer saved under that trip's key. A
            // missing or unknown stored name makes valueOf throw, and the trip's default time
            // window stays in place.
            final TripLength tl = TripLength.values()[i];
            final String key = MainPreferenceActivity.getTimeKey(tl);
            TimerDuration timer = tl.getTimeWindow();
            try {
                timer = TimerDuration.valueOf(ProfilePrefs.getProfileString(this, key,
                        timer.name()));
            } catch (final Exception e) {
                System.err.println("Exception retrieving pref: " + e.getMessage());
            }
            levelButtons[i].setText(tl.getLabel(res) + ": " + timer.getLabel(res));
        }

        if (isMusicEnabled()) {
            // play music
            musicPlayer = MediaPlayer.create(this, StyleIds.spectrek);
            if (musicPlayer != null) {
                musicPlayer.setLooping(true);
                musicPlayer.start();
            }
        }

        // Read the saved level.
        final int level = PlayerData.loadSavedLevel(this);

        // Level 0 means nothing is saved and shows a fixed text. Any other level is looked up as a
        // line of the rank-name resource and formatted into the level message.
        if (level == 0) {
            levelText.setText(res.getString(StringIds.level_none));
        } else {
            final String levelString = rankFormatter.getLine(level);
            final String levelMsg = res.getString(StringIds.kLevel, levelString);
            levelText.setText(levelMsg);
        }

        // start wandering stars behind the buttons
        resetBall();

        // we need to check the permission once in a while. If a user were
        // to disable/deny location permission while we are running we
        // won't see that unless we check.
        if (pendingPermissions.isEmpty()) {
            log("calling checkLocationSettings from onResume");
            checkPermissions();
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

    public final void showErrorDialog(final String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.error_title);

        builder.setMessage(text);
        // The dialog cannot be dismissed with back, so the only way out is the button that
        // finishes the activity.
        builder.setCancelable(false);

        builder.setNegativeButton(StringIds.OK,
                (dialog, which) -> onExitConfirmed(dialog, which));

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called when a LevelButton is pressed.
     */
    void onLevelButtonClicked(final Button button) {
        // Compares references, so only the exact Button instances stored in levelButtons start a
        // game.
        for (int i = 0; i < levelButtons.length; i++) {
            if (button == levelButtons[i]) {
                startGame(TripLength.values()[i]);
            }
        }
    }
}
