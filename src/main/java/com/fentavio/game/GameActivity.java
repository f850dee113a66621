/*
 * Hub screen of the game: it reads trip, level and session data from the shared SpecTrekService
 * instance and shows it in views bound once in onCreate, after a theme is chosen from the selected
 * trip length. onResume registers the activity with the service and its map as listener and
 * callback, then redraws everything; onPause removes those registrations, so service events only
 * reach the views between the two. Events update the screen in part or in full: ticks refresh only
 * the timers, position and item changes refresh the stats, tracking changes switch the panels, and
 * reset or trip start redraw every section. Buttons start or continue a play screen, reset the
 * trip after a confirmation, or open the arena editor and the options menu.
 */
package com.fentavio.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavio.HelpActivity;
import com.fentavio.achievement.AwardsActivity;
import com.fentavio.achievement.RecordsActivity;
import com.fentavio.play.LevelUpActivity;
import com.fentavio.play.PlayActivity;
import com.fentavio.service.SpecTrekService;
import com.fentavio.start.StartActivity;
import com.fentavio.stats.StatsActivity;
import com.fentavio.widget.Stopwatch;

import app.profile.DrawableIds;
import app.profile.ExtraIds;
import app.profile.ItemListener;
import app.profile.LayoutIds;
import app.profile.Lifecycle;
import app.profile.MoveListener;
import app.profile.PlayerData;
import app.profile.ProfilePrefs;
import app.profile.Tickable;
import app.profile.TimerDuration;
import app.profile.TrekMath;
import app.profile.TripLength;
import app.profile.UnitFormat;
import app.profile.StringIds;
import app.profile.ViewIds;

import item.MapItem;

import trip.RideStats;

public class GameActivity
        extends Activity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        Tickable, ItemListener, MoveListener {
    /**
     * When true, bindButtons swaps the option check box for an editor button, and onClick opens
     * the arena editor from it.
     */
    private static boolean arenaEditorEnabled = true;

    /**
     * Static, so the check box state outlives this activity instance and is restored in
     * bindButtons when the screen is recreated.
     */
    private static boolean checkBoxChecked;

    /**
     * Set from SpecTrekService.getInstance() in onCreate; when it is null the activity finishes at
     * once, and onPause and onResume finish again instead of touching it.
     */
    private SpecTrekService service;

    private TextView nameText;

    private TextView levelTitleText;

    private ProgressBar levelProgressBar;

    private TextView xpText;

    private TextView nextLevelText;

    private TextView titleLabel;

    private TextView subtitleLabel;

    private Stopwatch stopwatch;

    private TextView levelText;

    private TextView rangeText;

    private Button playButton;

    private CheckBox checkBox;

    private Button editorButton;

    private Button resetButton;

    private Button continueButton;

    private View emptyHint;

    private View startPanel;

    private View playPanel;

    private TextView comparisonText;

    private TextView lapsText;

    private TextView remainingLapsText;

    private TextView killsText;

    private TextView distanceText;

    private TextView averageSpeedText;

    private TextView elapsedText;

    private TextView maxSpeedText;

    private TextView countText;

    private ImageButton menuButton;

    /**
     * One builder reused by setElapsedTime, so the frequent timer updates from onTick do not
     * allocate a new string each time.
     */
    private final StringBuilder timeBuilder = new StringBuilder();

    /**
     * Fills the level header from the player repository and the profile prefs; needs
     * bindLevelViews to have run first.
     */
    private void updateLevelInfo() {
        PlayerData player = service.getRepository();
        int level = player.getLevel();

        ProfilePrefs prefs = service.getPrefs();
        String profileName = prefs.getProfileName(prefs.getProfileId());

        Resources res = getResources();
        levelTitleText.setText(res.getString(StringIds.levelTitleFormat, profileName, level));

        int prevXp = PlayerData.xpForLevel(level);
        int nextXp = PlayerData.xpForLevel(level + 1);
        int xp = player.getXp();

        // The bar maximum is 1000 (set in bindLevelViews), so progress is scaled by level * 1000;
        // e.g. at level 2 with xp 500 above xpForLevel(2), the bar shows 500 * 1000 / 2000 = 250.
        int range = level * 1000;
        int progress = (xp - prevXp) * 1000 / range;
        levelProgressBar.setProgress(progress);

        xpText.setText(res.getString(StringIds.xpFormat, xp));
        nextLevelText.setText(res.getString(StringIds.nextLevelFormat, nextXp));
    }

    /**
     * Redraws the stats block from the service counters and the current RideStats session; called
     * on position and item updates and by refreshAll.
     */
    private void updateStats() {
        ViewGroup statsLayout = (ViewGroup) findViewById(ViewIds.statsLayout);
        statsLayout.setBackgroundDrawable(getTripLengthDrawable());

        lapsText.setText(String.valueOf(service.getLapCount()));
        remainingLapsText.setText(String.valueOf(service.getRemainingLaps()));
        killsText.setText(String.valueOf(service.getKills()));

        UnitFormat unitFormat = service.getUnitSystem();
        RideStats session = service.getSession();

        setElapsedTime(session.getDuration());

        Resources res = getResources();
        distanceText.setText(unitFormat.formatDistance(res, session.getDistance(), true, false));
        averageSpeedText.setText(unitFormat.formatSpeed(res, session.getAverageSpeed(), 1));
        maxSpeedText.setText(unitFormat.formatSpeed(res, session.getMaxSpeed(), 1));

        countText.setText(String.valueOf(session.getCount()));
    }

    /**
     * Shown from onResume when the GPS provider is off; the positive button opens the system
     * location settings, and the dialog has no negative button.
     */
    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringIds.gpsDisabledMessage);

        builder.setPositiveButton(StringIds.gpsSettings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(settingsIntent);
            }
        });

        builder.show();
    }

    /**
     * The trip length arrives as an enum ordinal stored under the TripLength class name; -1 is the
     * default for a missing extra, which leaves the service selection unchanged. An ordinal
     * outside TripLength.values() would throw.
     */
    private void applyIntentTripLength() {
        Intent intent = getIntent();
        int tripLengthOrdinal = intent.getIntExtra(TripLength.class.getName(), -1);
        if (tripLengthOrdinal != -1) {
            TripLength tripLength = TripLength.values()[tripLengthOrdinal];
            service.setSelectedTripLength(tripLength);
        }
    }

    /**
     * A running trip uses its own trip length, otherwise the length picked for the next trip is
     * used, so the background matches what the panels describe; any constant other than SHORT,
     * MEDIUM or LONG throws with its name.
     */
    private Drawable getTripLengthDrawable() {
        int resId;
        TripLength tripLength;

        if (service.isActive()) {
            tripLength = service.getTripLength();
        } else {
            tripLength = service.getSelectedTripLength();
        }

        switch(tripLength) {
            case SHORT:
                resId = DrawableIds.backgroundShort;
                break;
            case MEDIUM:
                resId = DrawableIds.backgroundMedium;
                break;
            case LONG:
                resId = DrawableIds.backgroundLong;
                break;
            default:
                throw new RuntimeException(tripLength.name());
        }

        Resources res = getResources();
        return res.getDrawable(resId);
    }

    /**
     * A session start time of -1 is taken to mean that no run has been started.
     */
    private boolean isRunIdle() {
        return service.getSession().getStartTime() == -1L;
    }

    private void openPlay() {
        Intent intent = new Intent(this, PlayActivity.class);
        startActivity(intent);
    }

    /**
     * Binds the start and play panel controls and registers this activity as their click listener;
     * must run after setContentView.
     */
    private void bindButtons() {
        titleLabel = (TextView) findViewById(ViewIds.gameTitle);
        subtitleLabel = (TextView) findViewById(ViewIds.gameSubtitle);

        stopwatch = (Stopwatch) findViewById(ViewIds.stopwatch);
        levelText = (TextView) findViewById(ViewIds.levelText);
        rangeText = (TextView) findViewById(ViewIds.rangeText);

        playButton = (Button) findViewById(ViewIds.playButton);
        playButton.setOnClickListener(this);

        checkBox = (CheckBox) findViewById(ViewIds.optionCheckBox);
        checkBox.setOnCheckedChangeListener(this);
        // Called after the listener is set, so onCheckedChanged fires and writes the same stored
        // value back.
        checkBox.setChecked(checkBoxChecked);

        // The check box is removed from the start panel and a new button takes its place at index
        // 0, copying the play button's layout params so both buttons size alike.
        if (arenaEditorEnabled) {
            ViewGroup linearLayout = (LinearLayout) findViewById(ViewIds.startPanel);
            linearLayout.removeView(checkBox);

            editorButton = new Button(this);

            Resources res = getResources();
            editorButton.setText(res.getString(StringIds.arenaEditor));
            editorButton.setLayoutParams(playButton.getLayoutParams());
            editorButton.setOnClickListener(this);

            linearLayout.addView(editorButton, 0);
        }

        resetButton = (Button) findViewById(ViewIds.resetButton);
        resetButton.setOnClickListener(this);

        continueButton = (Button) findViewById(ViewIds.continueButton);
        continueButton.setOnClickListener(this);

        emptyHint = findViewById(ViewIds.emptyHint);
        comparisonText = (TextView) findViewById(ViewIds.comparisonText);

        startPanel = findViewById(ViewIds.startPanel);
        playPanel = findViewById(ViewIds.playPanel);

        ProgressBar timerBar = (ProgressBar) findViewById(ViewIds.timerBar);
        // Long-pressing the timer bar starts tracking through handleLongPress; returning true
        // consumes the press so no click follows it.
        timerBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleLongPress();
                return true;
            }
        });
    }

    private void bindLevelViews() {
        levelTitleText = (TextView) findViewById(ViewIds.levelTitle);
        levelProgressBar = (ProgressBar) findViewById(ViewIds.levelProgress);
        xpText = (TextView) findViewById(ViewIds.xpText);
        nextLevelText = (TextView) findViewById(ViewIds.nextLevelText);

        // Fixes the scale that updateLevelInfo uses when it computes progress in thousandths.
        levelProgressBar.setMax(1000);
    }

    private void bindStatViews() {
        lapsText = (TextView) findViewById(ViewIds.lapsText);
        remainingLapsText = (TextView) findViewById(ViewIds.remainingLapsText);
        killsText = (TextView) findViewById(ViewIds.killsText);

        distanceText = (TextView) findViewById(ViewIds.distanceText);
        averageSpeedText = (TextView) findViewById(ViewIds.averageSpeedText);

        elapsedText = (TextView) findViewById(ViewIds.elapsedTime);
        maxSpeedText = (TextView) findViewById(ViewIds.maxSpeedText);
        countText = (TextView) findViewById(ViewIds.countText);
    }

    /**
     * The toast shows before the attempt; the play screen opens only when startNewRoute returns
     * true.
     */
    private void tryStartPlay() {
        Toast.makeText(this, StringIds.startingMessage, Toast.LENGTH_LONG).show();

        if (service.startNewRoute()) {
            openPlay();
        }
    }

    /**
     * Fills the title, timer, level and range views in one of two modes: an active trip shows its
     * live values, otherwise a preview of the next trip built from the selected length and the
     * stored difficulty.
     */
    private void updateGameInfo() {
        ViewGroup gameLayout = (ViewGroup) findViewById(ViewIds.gameLayout);
        gameLayout.setBackgroundDrawable(getTripLengthDrawable());

        Resources res = getResources();

        if (service.isActive()) {
            TripLength tripLength = service.getTripLength();
            titleLabel.setText(res.getString(StringIds.activeTripFormat, tripLength.getLabel(res)));
            subtitleLabel.setText(res.getString(StringIds.elapsedLabel));

            // For an active trip the stopwatch is fed the time left, and onTick keeps it current.
            stopwatch.setElapsedMillis(service.getTimeLeft());

            int routeSize = service.getRouteSize();
            levelText.setText(String.valueOf(routeSize));

            int range = service.getRange();
            UnitFormat unitSystem = service.getUnitSystem();
            rangeText.setText(unitSystem.formatDistance(res, range, false, false));

            // During an active trip the check box is disabled and hidden.
            continueButton.setEnabled(true);
            checkBox.setEnabled(false);
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            TripLength tripLength = service.getSelectedTripLength();
            playButton.setText(res.getString(StringIds.startTripFormat, tripLength.getLabel(res)));
            titleLabel.setText("");
            subtitleLabel.setText(StringIds.timeLimitLabel);

            TimerDuration duration = service.loadDifficulty();
            // With no trip running the stopwatch shows the difficulty label in light gray instead
            // of a counting time.
            stopwatch.setText(duration.getLabel(res));
            stopwatch.setTextColor(Color.LTGRAY);

            int routeLength = service.getRouteLength();
            levelText.setText(String.valueOf(routeLength));

            // The preview range is the radius of a circle with the computed area, r = sqrt(area /
            // pi), cut to an int; e.g. an area of 31416 gives sqrt(10000) = 100.
            int maxPoints = TrekMath.maxPoints(routeLength, duration);
            float area = TrekMath.circleArea(routeLength, duration, maxPoints);

            int range = (int) Math.sqrt(area / (float) Math.PI);

            UnitFormat unitSystem = service.getUnitSystem();
            rangeText.setText(unitSystem.formatDistance(res, range, false, false));

            // The check box is enabled and visible only once a session start time is set, as
            // isRunIdle reports.
            checkBox.setEnabled(!isRunIdle());
            checkBox.setVisibility(!isRunIdle() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Full redraw used on resume, reset and trip start; each update reads fresh data from the
     * service, and updatePanels runs last to pick the visible panel.
     */
    private void refreshAll() {
        updateLevelInfo();
        updateGameInfo();
        updateStats();
        updatePanels();
    }

    private void setElapsedTime(long timeValue) {
        // Clearing the reused builder first keeps the new time from being appended to the previous
        // one.
        timeBuilder.setLength(0);
        Stopwatch.appendTime(timeBuilder, timeValue);
        elapsedText.setText(timeBuilder);
    }

    /**
     * At most one panel is visible: not tracking shows only the empty hint, tracking without a
     * trip shows the start panel and focuses play, and tracking with an active trip shows the play
     * panel and focuses continue.
     */
    private void updatePanels() {
        boolean active = service.isActive();
        boolean tracking = service.isTracking();

        int emptyVis = (tracking == false) ? View.VISIBLE : View.INVISIBLE;
        emptyHint.setVisibility(emptyVis);

        int startVis = ((tracking && !active)) ? View.VISIBLE : View.INVISIBLE;
        startPanel.setVisibility(startVis);

        int playVis = ((tracking && active)) ? View.VISIBLE : View.INVISIBLE;
        playPanel.setVisibility(playVis);

        if (tracking) {
            if (active == false) {
                playButton.requestFocus();
            } else {
                continueButton.requestFocus();
            }
        }
    }

    @Override
    public void onItemActivated(MapItem item) {
    }

    /**
     * Called by the service through setCallback; with no active trip it does nothing, otherwise it
     * refreshes only the countdown and elapsed time, not the full stats.
     */
    @Override
    public void onTick() {
        boolean active = service.isActive();

        if (active == true) {
            stopwatch.setElapsedMillis(service.getTimeLeft());

            RideStats session = service.getSession();
            setElapsedTime(session.getDuration());
        }
    }

    @Override
    public void onItemAdded(MapItem item) {
    }

    @Override
    public void onItemRemoved(MapItem item) {
    }

    @Override
    public void onItemUpdated(MapItem item) {
        // A route ghost reached counts a lap, a capture a kill.
        updateStats();
    }

    @Override
    public void onPositionChanged() {
        updateStats();
    }

    @Override
    public void onTrackingStopped() {
        updatePanels();
    }

    /**
     * The status value is not read; the whole screen is redrawn from the service.
     */
    @Override
    public void onReset(int status) {
        refreshAll();
    }

    @Override
    public void onTripStarted() {
        refreshAll();
    }

    /**
     * The accuracy is green when within the limit, including equal, and red when over it.
     */
    @Override
    public void onAccuracyChanged(float accuracy, float limit) {
        // The accuracy is formatted in the user's unit system; only the text color differs between
        // the two branches.
        UnitFormat unitFormat = service.getUnitSystem();
        Resources res = getResources();
        String distanceLabel = unitFormat.formatDistance(res, accuracy, true, false);

        if (accuracy <= limit) {
            comparisonText.setTextColor(Color.GREEN);
            comparisonText.setText(res.getString(StringIds.distanceFormat, distanceLabel));
        } else {
            comparisonText.setTextColor(Color.RED);
            comparisonText.setText(res.getString(StringIds.distanceFormat, distanceLabel));
        }
    }

    @Override
    public void onTrackingStarted() {
        updatePanels();
    }

    /**
     * Runs only from the positive button of the reset dialog in onClick; it ends the trip through
     * the service, then redraws every section from the new state.
     */
    void resetRun() {
        service.endTrip(1);
        refreshAll();
    }

    void handleLongPress() {
        service.beginTracking();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Copies the state into the static field so bindButtons can restore it in a later
        // instance.
        checkBoxChecked = checkBox.isChecked();
    }

    /**
     * Each check compares identity with a bound view, so a click matches at most one branch; the
     * reset button first asks for confirmation, and the negative button has no listener, so it
     * only closes the dialog.
     */
    @Override
    public void onClick(View view) {
        if (view == playButton) {
            tryStartPlay();
        }

        if (view == continueButton) {
            openPlay();
        }

        if (view == resetButton) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(StringIds.resetConfirmation);
            builder.setPositiveButton(StringIds.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetRun();
                }
            });
            builder.setNegativeButton(StringIds.no, null);
            builder.show();
        }

        if (arenaEditorEnabled) {
            if (view == editorButton) {
                startActivity(new Intent(this, ArenaEditorActivity.class));
            }
        }

        if (view == menuButton) {
            openOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature and setTheme must both come before setContentView, or the title bar
        // and theme would not apply to the inflated layout.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        service = SpecTrekService.getInstance();
        if (service == null) {
            finish();
            return;
        }

        // Applied before reading the selected length, so a trip length passed in the intent
        // decides the theme.
        applyIntentTripLength();

        TripLength tripLength = service.getSelectedTripLength();
        int styleResId;

        switch (tripLength) {
            case SHORT:
                styleResId = ExtraIds.themeShort;
                break;
            case MEDIUM:
                styleResId = ExtraIds.themeMedium;
                break;
            case LONG:
                styleResId = ExtraIds.themeLong;
                break;
            // Any other trip length falls back to the short theme, so startup does not fail here
            // the way getTripLengthDrawable would.
            default:
                styleResId = ExtraIds.themeShort;
                break;
        }

        setTheme(styleResId);

        if (service == null) {
            finish();
            return;
        }

        setContentView(LayoutIds.game);

        menuButton = (ImageButton) findViewById(ViewIds.menuButton);
        menuButton.setOnClickListener(this);

        nameText = (TextView) findViewById(ViewIds.nameText);

        bindLevelViews();
        bindButtons();
        bindStatViews();

        HelpActivity.showIfFirstTime(this, "gameControl");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 to 5 are the cases handled in onOptionsItemSelected, in the same order.
        menu.add(Menu.NONE, 0, Menu.NONE, StringIds.menuLevelUp).setIcon(DrawableIds.iconLevelUp);

        menu.add(Menu.NONE, 1, Menu.NONE, StringIds.menuStats).setIcon(DrawableIds.iconStats);

        menu.add(Menu.NONE, 2, Menu.NONE, StringIds.menuRecords).setIcon(DrawableIds.iconRecords);

        menu.add(Menu.NONE, 3, Menu.NONE, StringIds.menuAwards).setIcon(DrawableIds.iconAwards);

        menu.add(Menu.NONE, 4, Menu.NONE, StringIds.menuLog).setIcon(DrawableIds.iconLog);

        menu.add(Menu.NONE, 5, Menu.NONE, StringIds.menuQuit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so applyIntentTripLength in onResume reads the newest extras.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        Intent intent;

        switch (item.getItemId()) {
            case 0:
                intent = new Intent(this, LevelUpActivity.class);
                startActivity(intent);
                result = true;
                break;
            case 1:
                intent = new Intent(this, StatsActivity.class);
                startActivity(intent);
                result = true;
                break;
            case 2:
                intent = new Intent(this, RecordsActivity.class);
                startActivity(intent);
                result = true;
                break;
            case 3:
                intent = new Intent(this, AwardsActivity.class);
                startActivity(intent);
                result = true;
                break;
            case 4:
                intent = new Intent(this, LogActivity.class);
                startActivity(intent);
                break;
            // Quit goes back to the start screen with FLAG_ACTIVITY_CLEAR_TOP, which removes
            // activities above it from the task, then finishes this one.
            case 5:
                Intent startIntent = new Intent(this, StartActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startIntent);
                finish();
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (service == null) {
            finish();
            return;
        }

        // Undoes the three registrations made in onResume, so the service stops calling into this
        // activity while it is paused.
        service.setCallback(null);

        service.getMap().removeListener(this);
        service.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (service == null) {
            finish();
            return;
        }

        // Only checks whether the GPS provider is enabled and offers the settings dialog; the rest
        // of the resume continues either way.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            showLocationDialog();
        }

        // Read again here so an intent delivered through onNewIntent changes the trip selection
        // before the redraw.
        applyIntentTripLength();

        service.getMap().addListener(this);
        service.addListener(this);
        service.setCallback(this);

        nameText.setText(service.getDisplayName());

        refreshAll();

        long now = System.currentTimeMillis();
        long last = service.getMap().getLastTouchTime();
        // Ten minutes in milliseconds, 10 * 60 * 1000 = 600000; the stats are refreshed again only
        // when the map was touched more recently than that.
        long timeout = 10 * 60 * 1000;

        if ((now - last) < timeout) {
            onPositionChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with Lifecycle.finishActivity in onStop, so each visible period of the activity
        // is bracketed by the two calls.
        Lifecycle.prepareActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Lifecycle.finishActivity(this);
    }

}
