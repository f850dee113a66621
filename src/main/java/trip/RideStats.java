/*
 * Collects one trip's counters and derives its times, speeds, calories and experience from them. A
 * constructor stamps the start time and the player's experience. After that, steps, idle time,
 * laps, kills, trap results and scan times are fed in. finish() freezes the end time, so the
 * duration and everything built on it stop growing. A start time of -1 marks the empty session,
 * for which duration and experience stay 0.
 */
package trip;

import com.fentavio.service.SpecTrekService;

import app.profile.EnergyEstimator;
import app.profile.PlayerData;
import app.profile.TimerDuration;
import app.profile.TripLength;

/**
 * The statistics of one trip. Distances are in metres, times in milliseconds and speeds in metres
 * per second. The time left runs down from the time window from the start of the trip.
 */
public class RideStats {
	/**
	 * The end of the trip, set by finish(); 0 while the trip runs.
	 */
	public static class Timer {
		/**
		 * 0 means the trip is still running; finish sets it only once.
		 */
		private long endTime;

		public long getEndTime() {
			return endTime;
		}
	}

	private final TripLength tripLength;
	private final TimerDuration difficulty;
	private final int routeSize;
	private final int range;
	private final int totalLaps;
	private final long timeWindow;
	private final long startTime;
	private final int startXp;
	private final Timer timer = new Timer();
	private long idleTime;
	private long lastMoveTime;
	private float distance;
	private float maxSpeed;
	private int laps;
	private int kills;
	private int hits;
	private int misses;
	private long lastScanTime;

	/**
	 * An empty session, used before the first trip: no run recorded and no time left.
	 */
	public RideStats() {
		// A start of -1 marks that no run exists. The null difficulty gives a time window of 0, so
		// getTimeLeft returns 0.
		this(null, null, 0, 0, 0, -1L);
	}

	/**
	 * A trip that starts now, with the route length, the circle radius and the number of planned
	 * route points.
	 */
	public RideStats(TripLength tripLength, TimerDuration difficulty, int routeSize, int circleRadius, int plannedPoints) {
		this(tripLength, difficulty, routeSize, circleRadius, plannedPoints, System.currentTimeMillis());
	}

	private RideStats(TripLength tripLength, TimerDuration difficulty, int routeSize, int circleRadius, int plannedPoints, long startTime) {
		this.tripLength = tripLength;
		this.difficulty = difficulty;
		this.routeSize = routeSize;
		this.range = circleRadius;
		this.totalLaps = plannedPoints;
		// Without a difficulty there is no window, so the time left is always 0.
		this.timeWindow = difficulty == null ? 0L : difficulty.getMillis();
		this.startTime = startTime;
		// The player's experience at the start is the baseline for getExperience. The empty
		// session skips the lookup.
		this.startXp = startTime < 0 ? 0 : playerXp();
	}

	/**
	 * Returns 0 when the service or its player data is missing, so construction also works without
	 * a running service.
	 */
	private static int playerXp() {
		final SpecTrekService service = SpecTrekService.getInstance();
		final PlayerData player = service == null ? null : service.getRepository();
		return player == null ? 0 : player.getXp();
	}

	private static float speed(float metres, long millis) {
		// Converts to metres per second and returns 0 for zero or negative time. Example: 400 m in
		// 80 000 ms gives 5.
		return millis > 0 ? metres * 1000f / millis : 0f;
	}

	public TripLength getTripLength() {
		return tripLength;
	}

	public TimerDuration getDifficulty() {
		return difficulty;
	}

	/** The route length. */
	public int getRouteSize() {
		return routeSize;
	}

	/** The radius of the trip's circle. */
	public int getRange() {
		return range;
	}

	/** Wall-clock start of the trip, or -1 when no run is recorded. */
	public long getStartTime() {
		return startTime;
	}

	public Timer getTimer() {
		return timer;
	}

	/** Time since the start, up to finish(). */
	public long getDuration() {
		// Keeps the empty session from measuring against its -1 start.
		if (startTime < 0)
			return 0L;
		// Example: started at 1 000 000 and finished at 1 060 000 gives 60 000, however far the
		// clock moves afterwards.
		return (timer.endTime != 0 ? timer.endTime : System.currentTimeMillis()) - startTime;
	}

	/** The time left of the time window; the service ends the trip when it reaches 0. */
	public long getTimeLeft() {
		// Clamped at 0, so an overrun never shows as negative. Example: a 30-minute window after
		// 31 minutes gives 0.
		return Math.max(0L, timeWindow - getDuration());
	}

	public void finish() {
		// Only the first call sets the end, so a later finish does not move it.
		if (timer.endTime == 0)
			timer.endTime = System.currentTimeMillis();
	}

	/** Adds time spent standing still. */
	public void addTime(long time) {
		idleTime += time;
	}

	public long getIdleTime() {
		return idleTime;
	}

	public long getMovingTime() {
		// Clamped at 0, because idle time is added separately and can exceed the duration.
		return Math.max(0L, getDuration() - idleTime);
	}

	/** Adds a step; its speed since the previous step (or the start) counts for the top speed. */
	public void addDistance(float add) {
		final long now = System.currentTimeMillis();
		// The first step is measured from the trip's start, later steps from the previous step.
		// Example: 20 m taken 4 000 ms after the previous step is 5 m/s. A second step in the same
		// millisecond counts as 0, not as infinite.
		maxSpeed = Math.max(maxSpeed, speed(add, now - (lastMoveTime != 0 ? lastMoveTime : startTime)));
		lastMoveTime = now;
		distance += add;
	}

	/** The distance of the trip. */
	public float getDistance() {
		return distance;
	}

	/** The whole distance of the trip, as the end-of-trip status reports it. */
	public float getTotalDistance() {
		return distance;
	}

	/** Average speed over the trip's duration. */
	public float getSpeed() {
		// Counts standing time as well, unlike getMovingSpeed.
		return speed(distance, getDuration());
	}

	public float getAverageSpeed() {
		return getSpeed();
	}

	/** Average speed over the time spent moving. */
	public float getMovingSpeed() {
		return speed(distance, getMovingTime());
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	/**
	 * The speed that the service holds against the limit of the "min distance" setting before it
	 * records the trip, the same limit DistanceRecorder sets on the pace of its records: the
	 * trip's average speed.
	 */
	public float getRecordingSpeed() {
		return getSpeed();
	}

	public int getLaps() {
		return laps;
	}

	public void setLaps(int laps) {
		this.laps = laps;
	}

	/** The planned route points. */
	public int getTotalLaps() {
		return totalLaps;
	}

	public int getKills() {
		return kills;
	}

	public void setKills(int kills) {
		this.kills = kills;
	}

	public void recordHit() {
		hits++;
	}

	public void recordMiss() {
		misses++;
	}

	/** Traps fired, hits and misses. */
	public int getCount() {
		// Each trap counts once, as either a hit or a miss.
		return hits + misses;
	}

	/** Captures completed: the traps that hit. */
	public int getCompletedCount() {
		return hits;
	}

	/** 0 before the first radar scan. */
	public long getLastScanTime() {
		return lastScanTime;
	}

	public void setLastScanTime(long time) {
		lastScanTime = time;
	}

	/** The horn is the fire button of the radar, so it sounds with each radar scan. */
	public long getLastHornTime() {
		// Reads the same field as getLastScanTime.
		return lastScanTime;
	}

	/** Calories burnt while moving, for the body weight of the settings. */
	public int getCalories() {
		// Requires the service instance to exist, since its body weight is read directly.
		return EnergyEstimator.estimateEnergy(getMovingSpeed(), getMovingTime(),
				SpecTrekService.getInstance().getBodyWeight());
	}

	/** Experience the player earned since the trip started. */
	public int getExperience() {
		// If the player's experience falls below the start value, the result shows 0 rather than a
		// negative number.
		return startTime < 0 ? 0 : Math.max(0, playerXp() - startXp);
	}
}
