package app.profile;

import android.content.res.Resources;

/**
 * Defines a set of functions for formatting distances and speeds.
 */
public enum UnitFormat {
	METRIC, US;

	/**
	 * This buffer is shared by both constants and by formatValue. The synchronized methods lock
	 * only their own constant, so only one thread may format at a time.
	 */
	private static final StringBuilder buffer = new StringBuilder();

	/**
	 * Formats a value with the specified number of decimal digits.
	 */
	public static String formatValue(float value, boolean decimal) {
		final StringBuilder bbuf = buffer;
		bbuf.setLength(0);
		appendValue(bbuf, value, decimal);
		return bbuf.toString();
	}

	/**
	 * Appends a value to a StringBuilder with the specified number of decimal
	 * digits.
	 */
	public static void appendValue(StringBuilder sbuf, float value, boolean decimal) {
		if (decimal) {
			// Works in tenths of a unit: 12.34 rounds to 123 and prints as 12.3, for values that
			// are not negative.
			final int fval = Math.round(value * 10);
			sbuf.append(fval / 10);
			sbuf.append('.');
			sbuf.append(fval % 10);
		} else {
			sbuf.append(Math.round(value));
		}
	}

	public static float toFeet(float meters) {
		return meters * 3.28084f;
	}
	
	public static float toKmh(float mps) {
		return mps * 3.6f;
	}
	
	public static float toMiles(float meters) {
		return meters / 1609.344f;
	}
	
	public static float toMph(float mps) {
		// Meters per second to miles per hour: 10 m/s gives about 22.4 mph.
		return mps / 1609.344f * 3600.0f;
	}

	/**
	 * Formats the specified distance.
	 */
	public synchronized String formatDistance(Resources resources, float meters, boolean multiple, boolean decimal) {
		final StringBuilder bbuf = buffer;
		bbuf.setLength(0);
		appendDistance(resources, bbuf, meters, multiple, decimal);
		return bbuf.toString();
	}

	/**
	 * Formats a distance by appending a value with a localized distance unit
	 * name to a StringBuilder.
	 */
	public void appendDistance(Resources resources, StringBuilder sbuf, float meters, boolean multiple, boolean decimal) {
		final float value;
		final int unitId;
		switch (this) {
		case METRIC:
			// From 10 km upward, the value is shown in kilometers with one decimal, so 12345 m
			// prints as 12.3. The kilometer unit ignores multiple.
			if (meters >= 10000f) {
				decimal = true;
				value = meters / 1000f;
				unitId = StringIds.unitKilometers;
			} else {
				value = meters;
				unitId = multiple ? StringIds.unitMeters : StringIds.unitMeter;
			}
			break;
		case US:
			final float feet = toFeet(meters);
			// The threshold is in feet, about 3048 m. Above it the value is shown in miles with
			// one decimal: 5000 m is 16404 ft and prints as 3.1.
			if (feet >= 10000f) {
				decimal = true;
				value = toMiles(meters);
				unitId = multiple ? StringIds.unitMiles : StringIds.unitMile;
			} else {
				value = feet;
				unitId = multiple ? StringIds.unitFeet : StringIds.unitFoot;
			}
			break;
		default:
			// Reached only if a constant is added without a case here.
			throw new RuntimeException(name());
		}
		appendValue(sbuf, value, decimal);
		sbuf.append(' ');
		sbuf.append(resources.getString(unitId));
	}

	/**
	 * Formats a speed value in this format's unit at the specified precision.
	 */
	public synchronized String formatSpeed(Resources resources, float mps, int precision) {
		final StringBuilder bbuf = buffer;
		bbuf.setLength(0);
		appendSpeed(resources, bbuf, mps, precision);
		return bbuf.toString();
	}
	
	public void appendSpeed(Resources resources, StringBuilder sbuf, float mps, int precision) {
		final float value;
		final String unit;
		switch (this) {
		case METRIC:
			value = toKmh(mps);
			unit = resources.getString(StringIds.unitKilometersPerHour);
			break;
		case US:
			value = toMph(mps);
			unit = resources.getString(StringIds.unitMilesPerHour);
			break;
		default:
			throw new RuntimeException(name());
		}
		// Uses the default locale, so the decimal separator may be a comma. Precision 1 at 3 m/s
		// gives "10.8 ", and the trailing space separates the unit.
		sbuf.append(String.format("%." + precision + "f ", value));
		sbuf.append(unit);
	}
}
