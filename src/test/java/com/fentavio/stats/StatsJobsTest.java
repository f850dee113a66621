/*
 * Robolectric tests of the statistics screen in the free build: tab count, the start panel,
 * swiping between tabs and clearing recorded trips. open() gives the service metric units and two
 * trips recorded now, then opens the Stats screen with the very intent the game screen's menu item
 * sends, so the screen starts as it would from the game. fling() feeds one swipe as down, move and
 * up events; confirm() picks a clear item and accepts its dialog; today() reads the value stored
 * for now in one period of the service's statistics. The service field, set by open(), is what
 * today() reads after clearing.
 */
package com.fentavio.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.fentavio.TestHost;
import com.fentavio.game.GameActivity;
import com.fentavio.service.SpecTrekService;

import app.profile.TripLength;
import app.profile.ViewIds;
import app.stats.StatisticsManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The three shadows are registered for every test in the class and take the place of Robolectric's
 * shadows for these classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StatsJobsTest.RealTabHost.class, StatsJobsTest.RealTabActivity.class,
		StatsJobsTest.RealTabSpec.class })
public class StatsJobsTest {
	/** Robolectric's own TabHost and TabActivity shadows keep the tabs off the layout; these let Android's code run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	// With no shadow superclass and no methods, every TabSpec call runs Android's own code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Set only by open(); today() called before open() throws NullPointerException.
	private SpecTrekService service;

	/** A metric service with a 2500 m short trip and a 1500 m medium trip today; the Stats screen from the game menu. */
	private StatsActivity open() {
		service = TestHost.service();
		service.getPrefs().edit().putBoolean("metric", true).commit();
		long now = System.currentTimeMillis();
		// The records are added to the service's own statistics, the same object today() reads
		// after a clear.
		StatisticsManager stats = service.getStatistics();
		// Both trips are stamped now, so they fall into today's bucket in every period.
		stats.addRecord(TripLength.SHORT, now, 2500f, 1800000, 0, 0, 2f, 2.5f, true);
		stats.addRecord(TripLength.MEDIUM, now, 1500f, 1800000, 0, 0, 1f, 1.5f, true);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Item id 1 of the game menu opens the Stats screen; the intent it starts is taken from
		// the shadow and reused below.
		game.onOptionsItemSelected(new RoboMenuItem(1));
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
	}

	private static void confirm(StatsActivity screen, int menuItem) {
		// menuItem is the item id: 1 clears the history and 0 clears everything, as the two tests
		// use them.
		screen.onOptionsItemSelected(new RoboMenuItem(menuItem));
		// Accepting the dialog and running the queued main-looper work must leave the screen
		// finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle(0);
		assertTrue(screen.isFinishing());
	}

	private static void fling(StatsActivity screen, float from, float to) {
		// Down, move and up 20 ms apart at y 200, with x going from, halfway, to; from 400 to 50
		// is a swipe to the left and from 50 to 400 one to the right.
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 200, 0));
		screen.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
		screen.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, to, 200, 0));
	}

	private float today(TripLength length, int period) {
		// getValue reads the bucket that now falls in for the period; the tests below get NaN
		// where a bucket holds nothing.
		return service.getStatistics().getDistance(length).find(period)
				.getValue(app.stats.Statistic.indexOf(System.currentTimeMillis(), period));
	}

	@Test
	public void freeBuildShowsTabsAndStartPanelSwipesAndClearsHistory() {
		StatsActivity screen = open();
		// The tab widget holds three tabs, and the start panel stays visible.
		assertEquals(3, screen.getTabHost().getTabWidget().getTabCount());
		assertEquals(View.VISIBLE, screen.findViewById(ViewIds.startPanel).getVisibility());
		// The day chart gets no archives in the free build.
		assertNull(((StatView) screen.findViewById(ViewIds.distanceDayChart)).getArchives());
		fling(screen, 400, 50);
		assertEquals("speed", screen.getTabHost().getCurrentTabTag());
		fling(screen, 400, 50);
		fling(screen, 400, 50);
		assertEquals("cals", screen.getTabHost().getCurrentTabTag());
		fling(screen, 50, 400);
		assertEquals("speed", screen.getTabHost().getCurrentTabTag());

		confirm(screen, 1);
		// After clearing the history today's day bucket is empty (NaN), while the month bucket
		// still exists and reads 0.
		assertTrue(Float.isNaN(today(TripLength.SHORT, Calendar.DAY_OF_YEAR)));
		assertEquals(0f, today(TripLength.SHORT, Calendar.MONTH), 0.01f);
	}

	@Test
	public void clearAllEmptiesEveryPeriod() {
		confirm(open(), 0);
		// Clearing everything leaves the month bucket empty as well, unlike clearing the history,
		// which left it at 0.
		assertTrue(Float.isNaN(today(TripLength.MEDIUM, Calendar.MONTH)));
	}
}
