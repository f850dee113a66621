/*
 * Checks RideStats' countdown, duration and speed figures against a clock that TestHost.idle moves
 * forward, so every elapsed time is exact. A RideStats built for a trip counts down its timer
 * window from creation, and distances added at later times give the speeds. addTime takes time off
 * the moving time.
 */
package trip;

import static org.junit.Assert.assertEquals;

import app.profile.TimerDuration;
import app.profile.TripLength;

import com.fentavio.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Instrumented, RideStats reads the looper's clock through System.currentTimeMillis.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "trip")
public class RideStatsTest {
	/**
	 * One minute in milliseconds.
	 */
	private static final long MINUTE = 60_000;

	@Test
	public void timeLeftRunsDownFromTheWindowAndStopsAtTheEnd() {
		// A RideStats built without a trip has no time left and no duration.
		assertEquals(0, new RideStats().getTimeLeft());
		assertEquals(0, new RideStats().getDuration());
		RideStats stats = new RideStats(TripLength.SHORT, TimerDuration.T15, 1, 100, 3);
		// T15 gives a 15 minute window: after 5 minutes 10 are left, and 16 minutes in the count
		// stops at 0 and does not go negative.
		assertEquals(15 * MINUTE, stats.getTimeLeft());
		TestHost.idle(5 * MINUTE);
		assertEquals(10 * MINUTE, stats.getTimeLeft());
		TestHost.idle(11 * MINUTE);
		assertEquals(0, stats.getTimeLeft());
		stats.finish();
		TestHost.idle(MINUTE);
		// Duration is 16 minutes, not 17, so the second finish a minute later leaves the end time
		// set by the first.
		stats.finish();
		assertEquals(16 * MINUTE, stats.getDuration());
	}

	@Test
	public void idleTimeAndStepsGiveMovingTimeAndSpeeds() {
		RideStats stats = new RideStats(TripLength.MEDIUM, TimerDuration.T45, 1, 100, 3);
		TestHost.idle(50_000);
		stats.addDistance(100);
		TestHost.idle(10_000);
		stats.addDistance(30);
		TestHost.idle(40_000);
		stats.addDistance(20);
		stats.addTime(25_000);
		// 100 s pass in all, with steps at 50 s, 60 s and 100 s; the moving time is 100 s minus
		// the 25 s passed to addTime, 75 s.
		assertEquals(75_000, stats.getMovingTime());
		assertEquals(150, stats.getDistance(), 0);
		// The fastest step is 30 m in 10 s, 3 m/s; the average is 150 m over 100 s, 1.5 m/s; the
		// moving speed is 150 m over 75 s, 2 m/s.
		assertEquals(3, stats.getMaxSpeed(), 1e-6);
		assertEquals(1.5f, stats.getAverageSpeed(), 1e-6);
		assertEquals(2, stats.getMovingSpeed(), 1e-6);
	}
}
