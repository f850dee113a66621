/*
 * Keeps four groups of statistic stores, distance, speed, moving speed and calories, for the
 * active profile, one store per trip length, each holding 30 days, 26 weeks and 36 months. Each
 * ride session becomes one sample per group. Distance and calories are summed, while speeds are
 * weighted by minutes so they average over time. A count-change callback rebuilds all stores from
 * that profile's files, and the groups can be reset or lose today's data together.
 */
package app.stats;

import com.fentavio.service.SpecTrekService;

import java.util.Calendar;

import app.profile.CountListener;
import app.profile.EnergyEstimator;
import app.profile.ProfilePrefs;
import app.profile.TripLength;
import trip.RideStats;

public class StatisticsManager implements CountListener {

	private final SpecTrekService service;
	/**
	 * Each array is indexed by TripLength ordinal; the TUTORIAL slot stays null, so the getters
	 * return null for it.
	 */
	private StatisticStore[] distanceStats;
	private StatisticStore[] speedStats;
	private StatisticStore[] movingSpeedStats;
	private StatisticStore[] caloriesStats;

	public StatisticsManager(SpecTrekService service) {
		this.service = service;
		ProfilePrefs prefs = service.getPrefs();
		initAll(prefs.getProfileId());
		prefs.addCountListener(this);
	}

	private void initCalories(int profileId) {
		final TripLength[] lengths = TripLength.values();
		caloriesStats = new StatisticStore[lengths.length];
		for (TripLength length : lengths) {
			if (length == TripLength.TUTORIAL) {
				continue;
			}
			StatisticStore store = new StatisticStore(service, profileId + "-calories-" + length.name());
			Statistic.Type type = Statistic.Type.CUMULATIVE;
			store.addStatistic(Calendar.DAY_OF_YEAR, type, 30);
			store.addStatistic(Calendar.WEEK_OF_YEAR, type, 26);
			store.addStatistic(Calendar.MONTH, type, 36);
			caloriesStats[length.ordinal()] = store;
		}
	}

	private void initDistance(int profileId) {
		final TripLength[] lengths = TripLength.values();
		distanceStats = new StatisticStore[lengths.length];
		for (TripLength length : lengths) {
			if (length == TripLength.TUTORIAL) {
				continue;
			}
			StatisticStore store = new StatisticStore(service, profileId + "-distance-" + length.name());
			Statistic.Type type = Statistic.Type.CUMULATIVE;
			store.addStatistic(Calendar.DAY_OF_YEAR, type, 30);
			store.addStatistic(Calendar.WEEK_OF_YEAR, type, 26);
			store.addStatistic(Calendar.MONTH, type, 36);
			distanceStats[length.ordinal()] = store;
		}
	}

	private void initMovingSpeed(int profileId) {
		final TripLength[] lengths = TripLength.values();
		movingSpeedStats = new StatisticStore[lengths.length];
		for (TripLength length : lengths) {
			if (length == TripLength.TUTORIAL) {
				continue;
			}
			StatisticStore store = new StatisticStore(service, profileId + "-movingSpeed-" + length.name());
			Statistic.Type type = Statistic.Type.AVERAGE;
			store.addStatistic(Calendar.DAY_OF_YEAR, type, 30);
			store.addStatistic(Calendar.WEEK_OF_YEAR, type, 26);
			store.addStatistic(Calendar.MONTH, type, 36);
			movingSpeedStats[length.ordinal()] = store;
		}
	}

	private void initSpeed(int profileId) {
		final TripLength[] lengths = TripLength.values();
		speedStats = new StatisticStore[lengths.length];
		for (TripLength length : lengths) {
			if (length == TripLength.TUTORIAL) {
				continue;
			}
			StatisticStore store = new StatisticStore(service, profileId + "-speed-" + length.name());
			Statistic.Type type = Statistic.Type.AVERAGE;
			store.addStatistic(Calendar.DAY_OF_YEAR, type, 30);
			store.addStatistic(Calendar.WEEK_OF_YEAR, type, 26);
			store.addStatistic(Calendar.MONTH, type, 36);
			speedStats[length.ordinal()] = store;
		}
	}

	/**
	 * Replaces all four arrays with new stores loaded from the given profile's files.
	 */
	private void initAll(int profileId) {
		initDistance(profileId);
		initSpeed(profileId);
		initMovingSpeed(profileId);
		initCalories(profileId);
	}

	@Override
	public void onCountChanged(int profileId) {
		initAll(profileId);
	}

	public StatisticStore getCalories(TripLength length) {
		return caloriesStats[length.ordinal()];
	}

	public StatisticStore getDistance(TripLength length) {
		return distanceStats[length.ordinal()];
	}

	public StatisticStore getMovingSpeed(TripLength length) {
		return movingSpeedStats[length.ordinal()];
	}

	public StatisticStore getSpeed(TripLength length) {
		return speedStats[length.ordinal()];
	}

	public void update() {
		// Records the current session at the current time and saves it at once.
		RideStats ride = service.getSession();
		float distance = ride.getDistance();
		long endTime = ride.getTimer().getEndTime();
		long startTime = ride.getStartTime();
		long pauseTime = ride.getIdleTime();
		float speed = ride.getSpeed();
		float movingSpeed = ride.getMovingSpeed();
		addRecord(ride.getTripLength(), System.currentTimeMillis(), distance, endTime, startTime, pauseTime, speed, movingSpeed, true);
	}

	public void addRecord(TripLength length, long when, float distance, long endTime, long startTime, long pauseTime, float speed, float movingSpeed, boolean save) {
		// The cast applies before the division, so the millisecond span is narrowed to int and
		// then cut to whole seconds; movingDuration subtracts the paused seconds from that.
		int duration = (int) (endTime - startTime) / 1000;
		int movingDuration = (int) (duration - (pauseTime / 1000L));
		// The estimator gets the moving time back in milliseconds, rounded down to whole seconds.
		int calories = EnergyEstimator.estimateEnergy(movingSpeed, movingDuration * 1000, service.getBodyWeight());
		int index = length.ordinal();
		// Distance and calories go with weight 1 into CUMULATIVE stores, so each period holds
		// their total.
		distanceStats[index].record(when, distance, 1f);
		// Speeds are weighted by minutes in AVERAGE stores, so a period holds a time-weighted
		// mean: 20 over 10 minutes and 12 over 30 minutes give (200 + 360) / 40 = 14.
		speedStats[index].record(when, speed, duration / 60f);
		movingSpeedStats[index].record(when, movingSpeed, movingDuration / 60f);
		caloriesStats[index].record(when, calories, 1f);
		// With save false, the samples stay in memory until a later saveAll writes them.
		if (save) {
			distanceStats[index].saveAll();
			speedStats[index].saveAll();
			movingSpeedStats[index].saveAll();
			caloriesStats[index].saveAll();
		}
	}

	public void resetAll() {
		// Starts at index 1, so slot 0 is never reset, and every other slot must hold a store.
		for (int i = 1; i < distanceStats.length; i++) {
			distanceStats[i].reset();
			speedStats[i].reset();
			movingSpeedStats[i].reset();
			caloriesStats[i].reset();
		}
	}

	/**
	 * Covers the same slots as resetAll, so slot 0 is skipped here too.
	 */
	public void dropCurrentDayAll() {
		// Each store must hold day, week and month statistics for dropCurrentDay.
		for (int i = 1; i < distanceStats.length; i++) {
			distanceStats[i].dropCurrentDay();
			speedStats[i].dropCurrentDay();
			movingSpeedStats[i].dropCurrentDay();
			caloriesStats[i].dropCurrentDay();
		}
	}

}
