package app.profile;

import android.graphics.PointF;

import item.MapItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Contains a collection of helper functions for computing specTrek game
 * settings.
 */
public abstract class TrekMath {
	/**
	 * Indexed by TimerDuration ordinal, so each table needs an entry for every constant.
	 */
	private final static int[] tierLimitsLow =
		{ 450, 600, 900, 1400, 1800, 2300, 2700, 3600,
			4500, 5400, 6300, 7200, 9000, 10800, 12600, 14400 };
	private final static int[] tierLimitsHigh =
		{ 5300, 6900, 10000, 14300, 18000, 22500, 27000, 36000,
				45000, 52800, 60500, 66100, 78300, 88600, 98700, 108900 };

	/**
	 * Returns a value multiplied by a ratio of two long integers.
	 */
	public static int scaleByRatio(int value, long maxValue, long currentValue) {
		// The product is formed in long before the division: 50 * 80 / 200 gives 20. A maxValue of
		// 0 throws ArithmeticException.
		return (int) (value * currentValue / maxValue);
	}

	/**
	 * Returns the area of a circle whose radius grows with the pace and
	 * shrinks for longer durations.
	 */
	public static float circleArea(int points, TimerDuration duration, int pace) {
		final float range = TimerDuration.values().length;
		// linear runs from 0 to just under 4.5, so the radius falls to at most 2.5/7 of its value
		// at ordinal 0. points is not used.
		final float linear = duration.ordinal() * 4.5f / range;
		// At ordinal 0 the radius is pace * 2.6 / (2 * pi), about 0.414 * pace.
		final float radius = pace / (2 * (float) Math.PI) * 2.5f * 2.6f / (linear + 2.5f);
		return radius * radius * (float) Math.PI;
	}

	/**
	 * Interpolates between the lower and upper tier limits of the specified
	 * duration by the given percentage and scales the result down for longer
	 * durations.
	 */
	public static int maxPoints(int min, TimerDuration duration) {
		final float pace = 0.95f;
		final float completionRatio = 1.0f;
		final float scatter = 0.5f;
		final int index = duration.ordinal();
		// min is a percentage from low to high. For ordinal 0 and min 100: low 270, high 4783,
		// start 256, mid 4783, and the result is 4783.
		final int low = tierLimitsLow[index] * 60 / 100;
		final int high = (int) (tierLimitsHigh[index] * 95 / 100 * pace);
		final int start = (int) (low * pace);
		final int mid = start + ((int) (high * completionRatio) - start) * min / 100;
		// scatter is a float, so this divides in floats. At T480 the result is halved.
		return (int) (mid * (1 - scatter * index / TimerDuration.T480.ordinal()));
	}

	/**
	 * Returns the length of a nearest-neighbour route from {@code start} through
	 * the legs, counting only the part of each leg beyond a threshold.  If
	 * {@code points} is not {@code null}, the visited points are appended to it.
	 */
	private static int routeLength(PointF start, List legs, List points, int adjustment) {
		// Works on a copy so that the caller's legs are not consumed.
		legs = new ArrayList(legs);
		// Only the part of each leg past the threshold counts, which is 25 when adjustment is 0.
		// The total is truncated to an int at each step.
		final float threshold = adjustment * 2.0f + 25;
		int total = 0;
		while (!legs.isEmpty()) {
			final int index = nearestIndex(start, legs);
			final PointF point = (PointF) legs.get(index);
			legs.remove(index);
			if (points != null) points.add(point);
			final float next = PointF.length(start.x - point.x, start.y - point.y);
			total = (int) (total + Math.max(0f, next - threshold));
			start = point;
		}
		return total;
	}

	/**
	 * Returns the index of the leg that is closest to the specified point.
	 */
	private static int nearestIndex(PointF position, List legs) {
		// legs must not be empty, because get(0) throws. Squared distances avoid sqrt, and ties
		// keep the lower index.
		int nearest = 0;
		PointF p;
		p = (PointF) legs.get(0);
		float nearestD2 = (position.x - p.x) * (position.x - p.x) + (position.y - p.y) * (position.y - p.y); 
		for (int i = 1; i < legs.size(); i++) {
			p = (PointF) legs.get(i);
			float d2 = (position.x - p.x) * (position.x - p.x) + (position.y - p.y) * (position.y - p.y); 
			if (d2 < nearestD2) {
				nearest = i;
				nearestD2 = d2;
			}
		}
		return nearest;
	}

	/**
	 * Adds random points of the overlay until the route length reaches
	 * {@code duration}, stores the ordered points in {@code route} and returns
	 * the route length.
	 */
	public static float planRoute(Overlay circle, PointF start, int duration,
			List route, int adjustment) {
		final Random random = new Random();
		final List legs = new ArrayList();
		// The margin is half the radius, clamped to the range 6 to 200. A radius of 100 gives 50.
		final float margin = Math.max(Math.min(200f, circle.getRadius() / 2), 6f);
		int last;
		do {
			// Pick the candidate farthest from the points chosen so far
			PointF winner = null;
			float max = 0;
			// Cost is the sum of squared distances to the legs already chosen. With no legs, every
			// cost is 0 and the first candidate wins.
			for (int j = 0; j < 20; j++) {
				final PointF leg = randomPointBeyond(circle, random, start, margin);
				float cost = 0;
				for (int i = 0; i < legs.size(); i++) {
					final PointF p = (PointF) legs.get(i);
					cost += (p.x - leg.x) * (p.x - leg.x) + (p.y - leg.y) * (p.y - leg.y);
				}
				if (winner == null || cost > max) {
					winner = leg;
					max = cost;
				}
			}
			legs.add(winner);
			last = routeLength(start, legs, null, adjustment);
		} while (last < duration * 2 / 3);
		final int minDelta = duration / 20;
		do {
			legs.add(randomPointBeyond(circle, random, start, margin));
			final int n = routeLength(start, legs, null, adjustment);
			final int delta = n - last;
			// A point that lengthens the route by less than duration / 20 (150 for 3000) is
			// dropped 80% of the time.
			if (delta < minDelta && random.nextInt(100) < 80) {
				legs.remove(legs.size() - 1);
			} else {
				last = n;
			}
		} while (last < duration);
		// The final pass appends the visited points to route; it does not clear route first.
		return routeLength(start, legs, route, adjustment);
	}

	/**
	 * Returns a random point of the overlay that is at least {@code margin}
	 * away from center.
	 */
	private static PointF randomPointBeyond(Overlay circle, Random random,
			PointF center, float margin) {
		PointF result;
		do {
			// Repeats until a point lies at least margin from center. If no point of the overlay
			// is that far away, this loop never ends.
			result = circle.randomPoint(random);
		} while (PointF.length(result.x - center.x, result.y - center.y) < margin);
		return result;
	}

	/**
	 * Computes and returns the reward associated with an item.  If {@code out}
	 * is not {@code null}, its first element receives the part of the reward
	 * added by the reserve bonus.
	 */
	public static int computeReward(int limit, int base, float reserveLimit, long time,
			int count, int index, float radius, PointF position, MapItem item,
			float totalWeight, float timeReserve, float[] out) {
		final int t = (int) (time / (60 * 1000));
		final int t_base = base * 1000;
		final float factor = 0.5f;
		final float mean = totalWeight / count;
		final float importance =  item.getWeight() / mean;
		// Integer arithmetic: base 2 and 45 minutes give 2000 * 45 / 60 = 1500.
		final float t_score = t_base * t / (base * 30);
		// An item exactly one radius away gives k = 2.
		final float k = PointF.length(item.getX() - position.x, item.getY() - position.y) * 2 / radius;
		// limit 12 and base 10 give 0.85 squared, or 0.7225.
		final float a = (float) Math.pow(0.85, limit - base);
		final float reserve = 1f - timeReserve / reserveLimit;
		final float cmin = 0.3f;
		// chance runs from 0.85 at index 0 toward 1.15 at the last index.
		final float chance = 1f + cmin * ((float) index / count - 0.5f);
		final float score = t_score * factor * importance * k * a * chance;
		// A timeReserve of 0 multiplies the score by 1.5. A timeReserve equal to reserveLimit
		// multiplies it by 1.
		final int reward = (int) ((0.5f * reserve * reserve + 1f) * score);
		if (out != null) out[0] = reward - score;
		return reward;
	}
}
