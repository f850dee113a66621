/*
 * Statistics screen with three tabs, for distance, speed and calories, each holding a day, week
 * and month chart. onCreate builds the tabs and takes the SpecTrekService singleton. It then
 * registers one set of series per trip length on all nine charts, and sets the status text from
 * the player's level. onResume makes each chart call prepareArchives, so the periods and series
 * set in onCreate are in place before the archives are resolved. The options menu offers clearing
 * all statistics or the current day, each behind a confirmation dialog. Touches go to a gesture
 * detector built around the tab host.
 */
package com.fentavio.stats;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import com.fentavio.SpecTrekApplication;
import com.fentavio.service.SpecTrekService;
import com.fentavio.start.StartActivity;

import app.profile.DrawableIds;
import app.profile.Lifecycle;
import app.profile.LayoutIds;
import app.profile.MessagePicker;
import app.profile.StringIds;
import app.profile.TripLength;
import app.profile.UnitFormat;
import app.profile.ViewIds;

import app.stats.DistanceUnitFormat;
import app.stats.PlainUnitFormat;
import app.stats.SpeedUnitFormat;
import app.stats.StatisticStore;
import app.stats.StatisticsManager;
import app.stats.TabSwipeListener;

public class StatsActivity extends TabActivity {

	private TabHost tabHost;

	private TextView statusText;

	private int level;

	private SpecTrekService service;
	
	private GestureDetector gestureDetector;
	private MessagePicker messagePicker;

	private void setupCharts(StatisticsManager statistics, int period) {
		// In the free version the charts get no series, so prepareArchives leaves them without
		// archives and nothing is drawn.
		if (((SpecTrekApplication)getApplication()).isFreeVersion()) {
			return;
		}

		TripLength[] lengths = TripLength.values();

		CumulativeBarStatView distView;
		LineStatView speedView;
		CumulativeBarStatView calView;
		// The period picks which set of three chart views in the layout to fill. Any other period
		// throws.
		switch (period) {
		case Calendar.MONTH:
			distView = (CumulativeBarStatView)findViewById(ViewIds.distanceMonthChart);
			speedView = (LineStatView)findViewById(ViewIds.speedMonthChart);
			calView = (CumulativeBarStatView)findViewById(ViewIds.caloriesMonthChart);
			break;
		case Calendar.WEEK_OF_YEAR:
			distView = (CumulativeBarStatView)findViewById(ViewIds.distanceWeekChart);
			speedView = (LineStatView)findViewById(ViewIds.speedWeekChart);
			calView = (CumulativeBarStatView)findViewById(ViewIds.caloriesWeekChart);
			break;
		case Calendar.DAY_OF_YEAR:
			distView = (CumulativeBarStatView)findViewById(ViewIds.distanceDayChart);
			speedView = (LineStatView)findViewById(ViewIds.speedDayChart);
			calView = (CumulativeBarStatView)findViewById(ViewIds.caloriesDayChart);
			break;
		default:
			throw new RuntimeException(String.valueOf(period));
		}
		
		// The period is set on each view before any series is added, because setPeriod fixes
		// latest, which prepareArchives uses later.
		distView.setPeriod(period);
		speedView.setPeriod(period);
		calView.setPeriod(period);

		// Speed and distance follow the unit system of the service. Calories use a plain format.
		UnitFormat uf = service.getUnitSystem();
		speedView.setUnit(new SpeedUnitFormat(uf));
		distView.setUnit(new DistanceUnitFormat(uf));
		calView.setUnit(new PlainUnitFormat());

		Resources res = getResources();
		// Starts at index 1, so the first TripLength value gets no series.
		for (int i = 1; i < lengths.length; i++) {
			TripLength length = lengths[i];

			int seriesColor = length.getColor(res, false);
			int fillColor = length.getColor(res, true);
			
			String title = length.getLabel(res);
			StatisticStore distStats = statistics.getDistance(length);
			distView.addBarSeries(distStats, seriesColor, title);
			
			// The speed chart gets two series per length: the trip speed as a solid line in the
			// series colour, and the moving speed as a dotted line in the fill colour. Every
			// moving-speed entry shares the same legend label.
			StatisticStore speedStatsTrip = statistics.getSpeed(length);
			speedView.addLineSeries(speedStatsTrip, seriesColor,
					false, title);
			StatisticStore speedStatsMoving = statistics.getMovingSpeed(length);
			speedView.addLineSeries(speedStatsMoving, fillColor, true, res
					.getString(StringIds.movingSpeed));

			StatisticStore calsStats = statistics.getCalories(length);
			calView.addBarSeries(calsStats, seriesColor, title);
		}
	}

	private void confirmClearHistory() {
		// The positive button clears the statistics, shows a toast and closes the activity. The
		// negative button only dismisses the dialog.
		new AlertDialog.Builder(this).setMessage(StringIds.clearHistoryPrompt).setPositiveButton(
				StringIds.confirm, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						clearHistory();
						showToast(StringIds.historyCleared);
						StatsActivity.this.finish();
					}
				}).setNegativeButton(StringIds.cancel, null).show();
	}

	private void confirmClearAll() {
		new AlertDialog.Builder(this).setMessage(StringIds.clearAllPrompt).setPositiveButton(
				StringIds.confirm, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						clearAll();
						showToast(StringIds.allCleared);
						StatsActivity.this.finish();
					}
				}).setNegativeButton(StringIds.cancel, null).show();
	}

	private void refreshCharts(int period) {
		// The views are cast to their chart types to match setupCharts, but only the StatView
		// method prepareArchives is needed here.
		StatView dv;
		StatView sv;
		StatView cv;
		switch (period) {
		case Calendar.MONTH:
			dv = (CumulativeBarStatView)findViewById(ViewIds.distanceMonthChart);
			sv = (LineStatView)findViewById(ViewIds.speedMonthChart);
			cv = (CumulativeBarStatView)findViewById(ViewIds.caloriesMonthChart);
			break;
		case Calendar.WEEK_OF_YEAR:
			dv = (CumulativeBarStatView)findViewById(ViewIds.distanceWeekChart);
			sv = (LineStatView)findViewById(ViewIds.speedWeekChart);
			cv = (CumulativeBarStatView)findViewById(ViewIds.caloriesWeekChart);
			break;
		case Calendar.DAY_OF_YEAR:
			dv = (CumulativeBarStatView)findViewById(ViewIds.distanceDayChart);
			sv = (LineStatView)findViewById(ViewIds.speedDayChart);
			cv = (CumulativeBarStatView)findViewById(ViewIds.caloriesDayChart);
			break;
		default:
			throw new RuntimeException(String.valueOf(period));
		}
		// After the first resume these calls change nothing, because each view resolves its
		// archives only once.
		dv.prepareArchives();
		sv.prepareArchives();
		cv.prepareArchives();
	}

	private SpecTrekService setupSwipeAndCharts() {
		// The detector is created before the early uses in onCreate, and onTouchEvent relies on
		// it.
		gestureDetector = new GestureDetector(new TabSwipeListener(tabHost));
		
		SpecTrekService service = this.service;
		StatisticsManager statistics = service.getStatistics();

		// Each period fills its own three chart views.
		setupCharts(statistics, Calendar.DAY_OF_YEAR);
		setupCharts(statistics, Calendar.WEEK_OF_YEAR);
		setupCharts(statistics, Calendar.MONTH);
		return service;
	}
	
	/**
	 * Static so other activities can call it. It only acts in the free version, where it shows the
	 * start panel and wires its button to StartActivity.openMarketPage.
	 */
	public static void showStartButtonIfNeeded(final Activity activity) {
		SpecTrekApplication app = (SpecTrekApplication) activity.getApplication();
		if (!app.isFreeVersion()) return;
		activity.findViewById(ViewIds.startPanel).setVisibility(View.VISIBLE);
		Button btnStart = (Button) activity.findViewById(ViewIds.startButton);
		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartActivity.openMarketPage(activity);
			}
		});
	}
	
	void clearHistory() {
		// Called only from the clear-history dialog, after the user confirms.
		service.getStatistics().dropCurrentDayAll();
	}

	void clearAll() {
		service.getStatistics().resetAll();
	}

	void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		messagePicker = new MessagePicker(getResources());
		messagePicker.addEventMessages();
		
		// Must be requested before setContentView, as the Android window API requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(LayoutIds.stats);
		this.tabHost = this.getTabHost();
		
		Resources res = this.getResources();
		Drawable distIcon = res.getDrawable(DrawableIds.distanceTabIcon);
		Drawable speedIcon = res.getDrawable(DrawableIds.speedTabIcon);
		Drawable caloriesIcon = res.getDrawable(DrawableIds.caloriesTabIcon);
		
		// The tab tags and content ids pair each tab with its layout container. Tab 0 is distance.
		tabHost.addTab(tabHost.newTabSpec("dist").setIndicator(
				res.getString(StringIds.distanceTab), distIcon).setContent(ViewIds.distanceTab));
		tabHost.addTab(tabHost.newTabSpec("speed").setIndicator(
				res.getString(StringIds.speedTab), speedIcon).setContent(ViewIds.speedTab));
		tabHost.addTab(tabHost.newTabSpec("cals").setIndicator(
				res.getString(StringIds.caloriesTab), caloriesIcon).setContent(ViewIds.caloriesTab));

		tabHost.setCurrentTab(0);

		// Without a running service there is no statistics source, so the activity finishes before
		// it builds any charts.
		service = SpecTrekService.getInstance();
		if (this.service == null) {
			finish();
			return;
		}
		setupSwipeAndCharts();

		// The player's level picks the status message.
		level = service.getRepository().getLevel();

		statusText = (TextView) findViewById(ViewIds.statusText);
		statusText.setText(messagePicker.pickMessage(level));
		
		showStartButtonIfNeeded(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 0 and 1 are the ones onOptionsItemSelected switches on.
		menu.add(0, 0, 0, StringIds.clearAllMenu).setIcon(DrawableIds.clearAllIcon);
		menu.add(0, 1, 0, StringIds.clearHistoryMenu).setIcon(
				android.R.drawable.ic_menu_delete);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			confirmClearAll();
			return true;

		case 1:
			confirmClearHistory();
			return true;
		}
		// Returning false lets other handlers process items this menu did not add.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Prepares all three periods so that each chart has its archives before its first draw.
		refreshCharts(Calendar.DAY_OF_YEAR);
		refreshCharts(Calendar.WEEK_OF_YEAR);
		refreshCharts(Calendar.MONTH);
	}

	@Override
	public void onStart() {
		super.onStart();
		// prepareActivity here is paired with finishActivity in onStop.
		Lifecycle.prepareActivity(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Lifecycle.finishActivity(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches on the activity go to the gesture detector built in setupSwipeAndCharts.
		return gestureDetector.onTouchEvent(event);
	}
}
