/*
 * Checks the records, awards and log screens that the game screen's menu opens after one finished
 * short trip, and the delayed notifications that trip causes. afterTrip builds the service, ends a
 * 500 m trip and builds the game screen; open picks a menu item on it and builds the screen it
 * started. The assertions read both the screens and the service's preferences, where record and
 * award keys live, so a reset on a screen must show in both.
 */
package com.fentavio.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fentavio.TestHost;
import com.fentavio.game.GameActivity;
import com.fentavio.game.LogActivity;
import com.fentavio.service.SpecTrekService;
import com.fentavio.stats.StatsJobsTest;

import achievements.AchievementRow;
import app.profile.ColorIds;
import app.profile.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The records and awards screens have tab hosts, so the tab shadows declared in StatsJobsTest are
 * installed here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StatsJobsTest.RealTabHost.class, StatsJobsTest.RealTabActivity.class, StatsJobsTest.RealTabSpec.class })
public class AchievementJobsTest {
	private SpecTrekService service;
	private GameActivity game;

	/** A short trip of 500 m is won (pace limit raised: it takes no wall time); it reaches records and two bronze awards. */
	private void afterTrip() {
		service = TestHost.service();
		service.getPrefs().edit().putString("minDistance", "1e9").commit();
		assertTrue(service.startNewRoute());
		service.addDistance(500);
		service.endTrip(2);
		// The game screen is built after the trip ends, so its menu opens screens over that trip's
		// results.
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, int menuItem) {
		game.onOptionsItemSelected(new RoboMenuItem(menuItem));
		// The menu handler only starts an intent; Robolectric records it, and the target screen is
		// built from it.
		return Robolectric.buildActivity(type, shadowOf(game).getNextStartedActivity()).setup();
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void recordsShowSixCategoriesAndCheckedRecordsReset() {
		afterTrip();
		ActivityController<RecordsActivity> controller = open(RecordsActivity.class, 2);
		RecordsActivity records = controller.get();
		assertEquals(3, records.getTabHost().getTabWidget().getTabCount());
		int[] tables = { ViewIds.generalRecords, ViewIds.speedRecords, ViewIds.distanceRecords,
				ViewIds.calorieRecords, ViewIds.experienceRecords, ViewIds.gameRecords };
		// Row counts follow the table order above; the game table stays empty after this trip.
		int[] rows = { 3, 1, 2, 2, 2, 0 };
		for (int i = 0; i < 6; i++)
			assertEquals(rows[i], ((ViewGroup) records.findViewById(tables[i])).getChildCount());
		TableLayout distance = (TableLayout) records.findViewById(ViewIds.distanceRecords);
		AchievementRow shortTrip = (AchievementRow) distance.getChildAt(0);
		// A value other than "-" shows the 500 m trip set the short-trip distance record.
		assertFalse(text(shortTrip.getChildAt(1)).equals("-"));

		assertTrue(distance.performLongClick());
		Intent intent = shadowOf(TestHost.app()).getNextStartedActivity();
		// Distance is the third of the six categories, index 2, and the long click passes that
		// index to the reset screen.
		assertEquals(2, intent.getIntExtra(RecordsActivity.CATEGORY_EXTRA, -1));
		RecordResetActivity reset = Robolectric.buildActivity(RecordResetActivity.class, intent).setup().get();
		ListView list = reset.getListView();
		// The reset list offers the two distance records, matching the two rows of that table.
		assertEquals(2, list.getAdapter().getCount());
		// Clicking row 0 marks the short-trip record, so the reset clears its key.
		list.getAdapter().getView(0, null, list).performClick();
		reset.findViewById(ViewIds.resetButton).performClick();
		assertFalse(service.getPrefs().contains("SHORT.dist"));
		// The daily distance statistic survives, so resetting a record leaves the statistics
		// alone.
		assertTrue(service.getPrefs().contains("dist.day"));
		// The records screen refreshes its rows on resume, and the same row object now shows "-".
		controller.pause().resume();
		assertEquals("-", text(shortTrip.getChildAt(1)));
	}

	@Test
	public void awardsListByTierAndLongClickResetsAfterConfirm() {
		afterTrip();
		AwardsActivity awards = open(AwardsActivity.class, 3).get();
		// With only bronze awards won, the screen opens on the bronze tab.
		assertEquals("bronze", awards.getTabHost().getCurrentTabTag());
		assertEquals(0, ((ListView) awards.findViewById(ViewIds.goldList)).getAdapter().getCount());
		assertEquals(0, ((ListView) awards.findViewById(ViewIds.silverList)).getAdapter().getCount());
		ListView bronze = (ListView) awards.findViewById(ViewIds.bronzeList);
		assertEquals(2, bronze.getAdapter().getCount());
		AwardView award = (AwardView) bronze.getAdapter().getView(0, null, bronze);
		assertEquals("Short trips", text(award.findViewById(ViewIds.awardTitle)));
		assertTrue(service.getPrefs().contains("award.trips.SHORT"));

		// A long click only asks first; the award goes once the positive button is pressed and
		// posted work has run.
		bronze.getOnItemLongClickListener().onItemLongClick(bronze, award, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle(0);
		// The list is looked up again after the reset and has one of its two awards left.
		assertEquals(1, ((ListView) awards.findViewById(ViewIds.bronzeList)).getAdapter().getCount());
		assertFalse(service.getPrefs().contains("award.trips.SHORT"));
	}

	@Test
	public void recordAndAwardNotifyEightSecondsLaterAndOpenTheirScreens() {
		// Nine short trips before: this one reaches the silver "Short trips" award.
		TestHost.app().getSharedPreferences("profile0", 0).edit()
				.putInt("award.trips.SHORT", 0).putInt("award.trips.SHORT.val", 9).commit();
		afterTrip();
		NotificationManager manager = (NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// At 7.9 s the record notification has not come yet; 0.2 s later, past the 8 s delay, both
		// notifications have.
		TestHost.idle(7900);
		assertNull(shadowOf(manager).getNotification(121));
		TestHost.idle(200);
		Notification record = shadowOf(manager).getNotification(121);
		Notification award = shadowOf(manager).getNotification(122);
		// Each notification's content intent opens its own screen: records for the record, awards
		// for the award.
		assertEquals(RecordsActivity.class.getName(),
				shadowOf(record.contentIntent).getSavedIntent().getComponent().getClassName());
		Intent opens = shadowOf(award.contentIntent).getSavedIntent();
		assertEquals(AwardsActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("New Silver award", award.extras.getString(Notification.EXTRA_TITLE));
		AwardsActivity awards = Robolectric.buildActivity(AwardsActivity.class, opens).setup().get();
		// Built from the notification's intent, the awards screen opens on the tab of the new
		// tier.
		assertEquals("silver", awards.getTabHost().getCurrentTabTag());
	}

	@Test
	public void logListsEveryMessageColouredByTypeNewestSelected() {
		afterTrip();
		// Added with type 3, this becomes the newest message.
		service.addMessage("check", 3);
		LogActivity log = open(LogActivity.class, 4).get();
		ListView list = log.getListView();
		int count = service.getMessages().size();
		assertEquals(count, list.getAdapter().getCount());
		// Colours expected for the first, second, second-to-last and last rows in turn; the last
		// is the type-3 message.
		int[] colours = { ColorIds.logNormal, ColorIds.logNormal, ColorIds.logHighlight, ColorIds.logWarning };
		int[] rows = { 0, 1, count - 2, count - 1 };
		for (int i = 0; i < 4; i++) {
			TextView row = (TextView) list.getAdapter().getView(rows[i], null, list);
			assertEquals(log.getResources().getColor(colours[i]), row.getCurrentTextColor());
		}
		assertTrue(text(list.getAdapter().getView(count - 1, null, list)).endsWith(" check"));
		// Measured and laid out at 480 by 100 pixels, too short for all rows, the list reports
		// which positions are visible.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 100);
		assertTrue(list.getFirstVisiblePosition() > 0);
		// The newest row sits at the bottom, with earlier rows scrolled off the top.
		assertEquals(count - 1, list.getLastVisiblePosition());
	}
}
