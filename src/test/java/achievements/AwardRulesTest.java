/*
 * Exercises award and record rules through the test host's service. It covers the fastest-400
 * record and its award, the rising-record and distance awards, the capture-count hunter award, and
 * the number of achievements the free set registers.
 */
package achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.fentavio.SpecTrekApplication;
import com.fentavio.TestHost;
import com.fentavio.service.SpecTrekService;

import app.awards.DistanceAward;
import app.awards.RecordAward;
import app.profile.ProfilePrefs;
import app.profile.StringIds;
import app.records.DistanceRecorder;
import app.records.TotalDistanceRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AwardRulesTest {
	private final SpecTrekService service = TestHost.service();
	private final AchievementManager manager = service.getAnnouncer();
	private final Resources res = TestHost.app().getResources();

	/**
	 * Searches both of the manager's registered lists by name and fails the test with that name
	 * when it is absent.
	 */
	private Achievement registered(String name) {
		for (Object list : new Object[] { manager.getDistanceAchievements(), manager.getCountAchievements() })
			for (Object a : (java.util.List) list)
				if (((Achievement) a).getName().equals(name))
					return (Achievement) a;
		throw new AssertionError(name);
	}

	@Test
	public void fastest400KeepsTheQuickestWindowWithinThePaceLimitGradesFallingAndResets() {
		DistanceRecorder record = (DistanceRecorder) registered("Fastest 400 m");
		CountAchievement award = (CountAchievement) registered("400 m runner");
		// The base time in milliseconds; every sample time below is an offset from it.
		long t = 1000000L;
		// Arms the record before any samples arrive. The award checked right after has not been
		// earned yet.
		record.checkTrigger(t, 1);
		assertFalse(award.checkTrigger(t, 4));
		// Samples come at 200 ms per metre: 100 m at +20 000 up to 300 m at +60 000. None covers
		// 400 m yet, so none sets a record.
		for (int m = 100; m < 400; m += 100)
			assertFalse(record.recordSample(t + m * 200, m));
		// 400 m at +80 000 completes the first 400 m window, taking 80 seconds.
		assertTrue(record.recordSample(t + 80000, 400));
		assertEquals(80f, record.getValue(), 0f);
		assertTrue(award.checkTrigger(t, 4));
		assertEquals(1, award.getLevel());
		// From 100 m at +20 000 to 500 m at +90 000 takes 70 seconds, which is quicker, so the
		// record falls to 70.
		assertTrue(record.recordSample(t + 90000, 500));
		assertEquals(70f, record.getValue(), 0f);
		// The latest 400 m, from 200 m at +40 000 to 600 m at +200 000, takes 160 seconds and
		// leaves the record at 70.
		assertFalse(record.recordSample(t + 200000, 600));
		assertEquals(70f, record.getValue(), 0f);
		manager.save();
		assertEquals(70f, service.getPrefs().getFloat("dist.400", 0f), 0f);

		// After reset the stored value is gone, but the award level already reached stays at 1.
		record.reset();
		manager.save();
		assertFalse(service.getPrefs().contains("dist.400"));
		assertFalse(award.checkTrigger(t, 4));
		assertEquals(1, award.getLevel());
		record.checkTrigger(t, 1);
		// At 50 ms per metre the pace is 20 m/s, beyond the pace limit, so no window counts and
		// the value stays NaN.
		for (int m = 100; m <= 400; m += 100)
			assertFalse(record.recordSample(t + m * 50, m));
		assertTrue(Float.isNaN(record.getValue()));
	}

	@Test
	public void risingRecordAwardAndDistanceAwardJumpToTheHighestTierReached() {
		TotalDistanceRecord total = new TotalDistanceRecord(res);
		RecordAward award = new RecordAward(total, res, StringIds.awardMonthRecord, StringIds.awardMonthRecordFormat,
				new float[] { 1000, 2000, 5000 }, true);
		DistanceAward pioneer = new DistanceAward("award.pioneer", res, StringIds.awardPioneer,
				StringIds.awardDistanceFormat, new int[] { 1000, 20000, 50000 });
		// Nothing has been recorded yet, so no tier is reached.
		assertFalse(award.checkTrigger(0, 2));
		service.addDistance(1500);
		total.checkTrigger(0, 2);
		assertTrue(award.checkTrigger(0, 2));
		// 1500 m reaches only the first tier, which is level 0.
		assertEquals(0, award.getLevel());
		service.addDistance(23500);
		total.checkTrigger(0, 2);
		assertTrue(award.checkTrigger(0, 2));
		// 25 000 m in total passes all three tiers, and the award jumps straight to level 2.
		assertEquals(2, award.getLevel());
		assertTrue(pioneer.checkTrigger(0, 2));
		// The pioneer tiers are 1000, 20 000 and 50 000, so 25 000 gives level 1.
		assertEquals(1, pioneer.getLevel());
	}

	@Test
	public void capturesRaiseTheHunterAwardAtItsThresholdsOnly() {
		CountAchievement hunter = (CountAchievement) registered("Ghost hunter");
		for (int i = 1; i <= 100; i++) {
			// Event 16 is the one the hunter award counts, and each dispatch stores the new count.
			manager.dispatchEvent(16);
			// The level is -1 below 10 captures, 0 from 10, and 1 at 100.
			assertEquals(i < 10 ? -1 : i < 100 ? 0 : 1, hunter.getLevel());
			assertEquals(i, service.getPrefs().getInt("award.hunter.val", -1));
		}
		assertEquals(1, service.getPrefs().getInt("award.hunter", -1));
		assertEquals(100, service.getPrefs().getInt("award.hunter.val", -1));
	}

	@Test
	public void freeBuildRegistersTheSmallerSetOfRecordsAndAwards() {
		ProfilePrefs prefs = service.getPrefs();
		// Builds a second manager directly from the application and the same preferences.
		AchievementManager free = AchievementManager.create((SpecTrekApplication) TestHost.app(), TestHost.app(), prefs);
		// The free set registers 10 distance achievements and 8 count achievements.
		assertEquals(10, free.getDistanceAchievements().size());
		assertEquals(8, free.getCountAchievements().size());
	}
}
