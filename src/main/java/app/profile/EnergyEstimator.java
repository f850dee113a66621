package app.profile;

public abstract class EnergyEstimator {
	/**
	 * Energy consumption rates, one entry per km/h of speed.
	 */
	private final static float[] speedToRate = {
		0f,
		120f, 220f, 320f, 370f, 420f, 500f, 590f, 730f, 880f, 1050f, 1220f,
		1310f, 
		1400f, 1500f, 1600f, 1700f, 1800f, 1900f, 2000f, 2100f, 2200f, 2300f,
		2400f, 2500f, 2600f, 2700f, 2800f, 2900f, 3000f
		};

	/**
	 * Returns an estimate of energy consumption for the specified speed in m/s,
	 * elapsed time in milliseconds and mass.
	 */
	public static int estimateEnergy(float speed, long elapsed, float mass) {
		final float kmh = speed * 3.6f;
		final float floor = (float) Math.floor(kmh);
		// The index is capped at length - 2 so that index + 1 stays valid. 5 m/s is 18 km/h and
		// reads entry 18, which is 1900.
		final int index = Math.min(speedToRate.length - 2, Math.max(0, (int) floor));
		final float ratio = kmh - floor;
		final float classWeight = 90f;
		final float handicap = 0.8f;
		final float weightFactor = mass / classWeight;
		final float rate = (speedToRate[index] +
				((speedToRate[index + 1] - speedToRate[index]) * ratio)) * weightFactor * handicap;
		// Elapsed time is cut to whole seconds. At 90 kg, 18 km/h for one hour gives 1900 * 0.8 =
		// 1520.
		return (int) (rate / 3600f * (elapsed / 1000));
	}
}
