/*
 * Checks how Statistic numbers time periods and how its ring of periods fills and ages. It then
 * checks how StatisticStore spreads one record over several periods, removes a day, and saves,
 * reloads and clears its data under a name. indexOf maps a time and a Calendar field to an int,
 * and indexToMillis maps an index back to the start of its period. A Statistic answers NaN for a
 * period it holds no data for.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateUtils;

import com.fentavio.TestHost;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
	/**
	 * These Calendar fields are also the period keys that Statistic and StatisticStore take.
	 */
	private static final int DAY = Calendar.DAY_OF_YEAR, WEEK = Calendar.WEEK_OF_YEAR, MONTH = Calendar.MONTH;

	@Test
	public void periodIndexesRunOnAcrossTheYearAndMapBackToTheirPeriod() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Noon keeps the time one day later well inside 1 January, so the two times sit clearly on
		// either side of the year change.
		calendar.set(2023, Calendar.DECEMBER, 31, 12, 0);
		long dec31 = calendar.getTimeInMillis();
		long jan1 = dec31 + DateUtils.DAY_IN_MILLIS;
		// Day and month indexes must run on across the year boundary instead of restarting, and
		// hour indexes grow by the 24 hours in between.
		assertEquals(Statistic.indexOf(dec31, DAY) + 1, Statistic.indexOf(jan1, DAY));
		assertEquals(Statistic.indexOf(dec31, MONTH) + 1, Statistic.indexOf(jan1, MONTH));
		assertEquals(Statistic.indexOf(dec31, Calendar.HOUR_OF_DAY) + 24, Statistic.indexOf(jan1, Calendar.HOUR_OF_DAY));
		// Week indexes are whole weeks counted from the epoch, the plain quotient of the millis by
		// a week's length.
		assertEquals((int) (dec31 / DateUtils.WEEK_IN_MILLIS), Statistic.indexOf(dec31, WEEK));
		for (int period : new int[] { DAY, WEEK, MONTH }) {
			int index = Statistic.indexOf(jan1, period);
			// An index sent through indexToMillis and back must give the same index for every
			// period kind.
			assertEquals(index, Statistic.indexOf(Statistic.indexToMillis(index, period), period));
		}
	}

	@Test
	public void leapYearsLastDayAndHoursKeepTheirOwnIndexesAndMapBack() {
		int hour = Calendar.HOUR_OF_DAY;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(2026, Calendar.JANUARY, 3);
		// Pins the day index: 3 January 2026 is day 2 of its year counted from zero, giving 2026 *
		// 365 + 2.
		assertEquals(2026 * 365 + 2, Statistic.indexOf(calendar.getTimeInMillis(), DAY));
		calendar.set(2028, Calendar.DECEMBER, 31, 13, 0);
		long dec31 = calendar.getTimeInMillis(), jan1 = dec31 + DateUtils.DAY_IN_MILLIS;
		// 2028 has 366 days, so a plain year * 365 + day count would give 31 December (day 365)
		// 2028 * 365 + 365, the same as 1 January 2029; the two indexes must still differ by
		// exactly one.
		assertEquals(Statistic.indexOf(dec31, DAY) + 1, Statistic.indexOf(jan1, DAY));
		assertEquals(Statistic.indexOf(dec31, hour) + 24, Statistic.indexOf(jan1, hour));
		for (long time : new long[] { dec31, jan1 }) {
			// At 13:00 the time already lies on an hour, so the hour index maps back to it
			// exactly, and the day index maps back to midnight, 13 hours earlier.
			assertEquals(time, Statistic.indexToMillis(Statistic.indexOf(time, hour), hour));
			assertEquals(time - 13 * DateUtils.HOUR_IN_MILLIS, Statistic.indexToMillis(Statistic.indexOf(time, DAY), DAY));
		}
	}

	@Test
	public void ringKeepsTheLastPeriodsAveragedOrSummed() {
		long now = System.currentTimeMillis();
		int week = Statistic.indexOf(now, WEEK);
		// With capacity 3 the ring holds three consecutive weeks, and a newer week pushes out the
		// oldest.
		Statistic average = new Statistic(Statistic.Type.AVERAGE, WEEK, 3);
		average.add(now, 10f, 2f);
		average.add(now, 4f, 1f);
		// Values are weighted: (10 * 2 + 4 * 1) / (2 + 1) = 8.
		assertEquals(8f, average.getValue(week), 0f);
		average.add(now + 2 * DateUtils.WEEK_IN_MILLIS, 6f, 1f);
		assertEquals(8f, average.getValue(week), 0f);
		// Nothing was added for week + 1, so it reads NaN while week keeps its 8.
		assertTrue(Float.isNaN(average.getValue(week + 1)));
		assertEquals(6f, average.getValue(week + 2), 0f);
		average.add(now + 3 * DateUtils.WEEK_IN_MILLIS, 1f, 1f);
		// Week + 3 moves the window to week + 1 through week + 3, so week has dropped out.
		assertTrue(Float.isNaN(average.getValue(week)));
		assertEquals(6f, average.getValue(week + 2), 0f);

		Statistic sum = new Statistic(Statistic.Type.CUMULATIVE, WEEK, 3);
		sum.add(now, 3f, 1f);
		sum.add(now, 4f, 1f);
		// A cumulative statistic adds the values: 3 + 4 = 7.
		assertEquals(7f, sum.getValue(week), 0f);
	}

	@Test
	public void dropCurrentDayTakesExactlyTheDaysPartFromWeekAndMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// 12 June 2023 is a Monday; Tuesday is one day later in the same month.
		calendar.set(2023, Calendar.JUNE, 12, 12, 0);
		long monday = calendar.getTimeInMillis(), tuesday = monday + DateUtils.DAY_IN_MILLIS;
		StatisticStore store = new StatisticStore(TestHost.app(), "speed");
		store.addStatistic(DAY, Statistic.Type.AVERAGE, 30);
		store.addStatistic(WEEK, Statistic.Type.AVERAGE, 26);
		store.addStatistic(MONTH, Statistic.Type.AVERAGE, 36);
		// Each record reaches all three statistics; with both days, the weighted week and month
		// would hold (5 * 600 + 8 * 900) / 1500 = 6.8.
		store.record(monday, 5f, 600f);
		store.record(tuesday, 8f, 900f);
		// Dropping Tuesday's share must leave exactly Monday's 5 in the week and the month.
		store.dropCurrentDay();
		for (int period : new int[] { WEEK, MONTH })
			assertEquals(5f, store.find(period).getValue(Statistic.indexOf(tuesday, period)), 1e-4f);
	}

	@Test
	public void storeSavesAndLoadsItsStatisticsAndResets() {
		long now = System.currentTimeMillis();
		StatisticStore store = new StatisticStore(TestHost.app(), "test");
		store.addStatistic(DAY, Statistic.Type.CUMULATIVE, 30);
		store.addStatistic(MONTH, Statistic.Type.AVERAGE, 36);
		store.record(now, 5f, 1f);
		store.record(now, 3f, 1f);
		// A new store under the same name reads the saved values back as each statistic is added
		// to it.
		store.saveAll();
		StatisticStore loaded = new StatisticStore(TestHost.app(), "test");
		loaded.addStatistic(DAY, Statistic.Type.CUMULATIVE, 30);
		loaded.addStatistic(MONTH, Statistic.Type.AVERAGE, 36);
		// No week statistic was saved, so this one starts empty and reads NaN for now.
		loaded.addStatistic(WEEK, Statistic.Type.AVERAGE, 26);
		// The daily sum is 5 + 3 = 8 and the monthly average is (5 + 3) / 2 = 4.
		assertEquals(8f, loaded.find(DAY).getValue(Statistic.indexOf(now, DAY)), 0f);
		assertEquals(4f, loaded.find(MONTH).getValue(Statistic.indexOf(now, MONTH)), 0f);
		assertTrue(Float.isNaN(loaded.find(WEEK).getValue(Statistic.indexOf(now, WEEK))));

		// reset clears the saved data as well, so a fresh store under the same name starts empty.
		loaded.reset();
		StatisticStore cleared = new StatisticStore(TestHost.app(), "test");
		cleared.addStatistic(DAY, Statistic.Type.CUMULATIVE, 30);
		assertTrue(Float.isNaN(cleared.find(DAY).getValue(Statistic.indexOf(now, DAY))));
	}
}
