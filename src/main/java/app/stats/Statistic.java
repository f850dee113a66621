/*
 * Keeps one value per calendar period (hour, day, week or month) in a fixed-size ring, plus an
 * open bucket for the current period. That bucket is folded into the ring once a sample for
 * another period arrives. PeriodCalendar maps times to integer period indices, and each index
 * picks its ring slot modulo size. A bucket either averages its samples by weight or totals them.
 * State goes to and from a binary stream whose header must match type, period and size, and the
 * changed flag lets save skip when nothing is new.
 */
package app.stats;

import android.text.format.DateUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Statistic {

	/**
	 * Both methods share one static calendar, so each call overwrites its fields before reading
	 * them.
	 */
	private static class PeriodCalendar {

		private static final Calendar calendar = Calendar.getInstance();

		public static long indexToMillis(int index, int period) {
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Pins every field to a known midnight before the branch below sets only some of them;
			// fields the branch leaves alone keep these values.
			calendar.set(2010, Calendar.FEBRUARY, 1, 0, 0, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			switch (period) {
			case Calendar.DAY_OF_YEAR:
				// Days run on from January 1 2025, index 2025 * 365; the lenient calendar carries
				// a day of year past the year's end into the years that follow.
				int day = index - (2025 * 365) + 1;
				int year = 2025;
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.DAY_OF_YEAR, day);
				break;
			case Calendar.HOUR_OF_DAY:
				int hour = index % 24;
				day = (index / 24) - (2025 * 365) + 1;
				year = 2025;
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.DAY_OF_YEAR, day);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				break;
			case Calendar.MONTH:
				int month = (index % 12) + 1;
				year = index / 12;
				// Calendar months count from zero, so month + 1 with day 0 rolls back to the last
				// day of the intended month: index 2026 * 12 gives January 31 2026.
				calendar.set(year, month, 0);
				break;
			case Calendar.WEEK_OF_YEAR:
				// Week indices count whole weeks since the epoch, matching the division in
				// millisToIndex.
				calendar.setTimeInMillis(DateUtils.WEEK_IN_MILLIS * index);
				break;
			default:
				throw new RuntimeException(String.valueOf(period));
			}
			return calendar.getTimeInMillis();
		}

		public static int millisToIndex(long millis, int period) {
			int month, year;
			calendar.setTimeInMillis(millis);
			year = calendar.get(Calendar.YEAR);
			switch (period) {
			case Calendar.DAY_OF_YEAR:
				// Year 2026, day-of-year 3 gives 2026 * 365 + 2 = 739492.
				return (year * 365) + leapDays(year) + (calendar.get(period) - 1);
			case Calendar.WEEK_OF_YEAR:
				return (int) (millis / DateUtils.WEEK_IN_MILLIS);
			case Calendar.MONTH:
				month = calendar.get(Calendar.MONTH);
				return (year * 12) + month;
			case Calendar.HOUR_OF_DAY:
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				// The day index times 24 plus the hour of day, e.g. day index 739492 at hour 5
				// gives 17747813.
				return (((year * 365) + leapDays(year) + (calendar.get(Calendar.DAY_OF_YEAR) - 1)) * 24) + hour;
			default:
				throw new RuntimeException(String.valueOf(period));
			}
		}

		/**
		 * Leap days from January 1 2025 to January 1 of year, negative before 2025. Each leap day
		 * gets its own index, and the indices of 2025 to 2028 stay year * 365 + day - 1, as the
		 * saved statistics hold them.
		 */
		private static int leapDays(int year) {
			return (((year - 1) / 4) - ((year - 1) / 100) + ((year - 1) / 400)) - 491;
		}

	}

	public static int indexOf(long millis, int period) {
		return Statistic.PeriodCalendar.millisToIndex(millis, period);
	}

	public static enum Type {
		CUMULATIVE, AVERAGE;
	}

	private final float[] values;
	private final int size;
	private final int period;
	private final Type type;
	/**
	 * Period index of the open bucket held in sum and weight, which is not yet written to values.
	 */
	private int currentIndex;
	private float sum;
	private float weight;
	/**
	 * Bound the indices getValue reports; MAX_VALUE over MIN_VALUE means no data yet.
	 */
	private int minIndex, maxIndex;
	private boolean changed;
	private int minDirtyIndex, maxDirtyIndex;

	public Statistic(Type type, int period, int size) {
		this.type = type;
		this.period = period;
		values = new float[this.size = size];
		// reset marks the whole ring dirty and changed, and resetDirty then clears that, so a new
		// statistic is not written until something is added.
		this.reset();
		resetDirty();
	}

	private int indexAt(long millis) {
		return indexOf(millis, period);
	}

	private void resetDirty() {
		this.changed = false;
		this.minDirtyIndex = Integer.MAX_VALUE;
		this.maxDirtyIndex = Integer.MIN_VALUE;
	}

	private void checkHeader(DataInputStream dataIn, int expected, String field) throws IOException {
		int value = dataIn.readInt();
		if (value != expected) {
			throw new IOException("Wrong archive format " + field + ": " + value + " != " + expected);
		}
	}

	private void markDirty(int index) {
		changed = true;
		if (index < minDirtyIndex) {
			minDirtyIndex = index;
		}
		if (index > maxDirtyIndex) {
			maxDirtyIndex = index;
		}
	}

	public void add(long time, float value, float wgt) {
		int index = indexAt(time);
		maxIndex = Math.max(maxIndex, index);
		minIndex = Math.min(minIndex, index);
		// Keeps the reported range within the ring's size periods: with size 30 and maxIndex 130,
		// minIndex rises to at least 101.
		minIndex = Math.max(minIndex, maxIndex - size + 1);
		// Moving to another period closes the open bucket into its slot and writes NaN into each
		// skipped period. With size 30, going from index 100 to 103 gives slot 10 sum / weight
		// (NaN if weight is 0) and slots 11 and 12 NaN. An earlier index skips the loop and only
		// makes that index current.
		if (currentIndex != index) {
			int i = currentIndex % size;
			if (weight == 0f) {
				values[i] = Float.NaN;
			}
			else {
				values[i] = sum / weight;
				sum = 0f;
				weight = 0f;
			}
			markDirty(i);
			while (++currentIndex < index) {
				i = currentIndex % size;
				values[i] = Float.NaN;
				markDirty(i);
			}
			currentIndex = index;
		}
		switch (type) {
		case AVERAGE:
			// The result is a weighted mean: value 10 at weight 1 and 20 at weight 3 give 70 / 4 =
			// 17.5.
			sum += value * wgt;
			weight += wgt;
			break;
		case CUMULATIVE:
			// Pinning weight to 1 makes sum / weight the running total.
			sum += value * wgt;
			weight = 1f;
			break;
		default:
			throw new RuntimeException(type.name());
		}
		changed = true;
	}

	public float getSum() {
		return sum;
	}

	public float getWeight() {
		return weight;
	}

	public int getSize() {
		return size;
	}

	public int getPeriod() {
		return period;
	}

	public String getPeriodName() {
		String val = "";
		switch (period) {
		case Calendar.DAY_OF_YEAR:
			val = "day";
			break;
		case Calendar.WEEK_OF_YEAR:
			val = "week";
			break;
		case Calendar.MONTH:
			val = "month";
			break;
		case Calendar.HOUR_OF_DAY:
			val = "hour";
			break;
		default:
			throw new RuntimeException(String.valueOf(period));
		}
		return val;
	}

	public Type getType() {
		return type;
	}

	public float getValue(int index) {
		float value = Float.NaN;
		// After reset nothing is reported until the first add, because minIndex is then above
		// maxIndex.
		if ((index < minIndex) || (index > maxIndex)) {
			;
		}
		else {
			if (index == currentIndex) {
				if (weight == 0f) {
					;
				}
				else {
					value = sum / weight;
				}
			}
			else {
				value = values[index % size];
			}
		}
		return value;
	}

	/**
	 * Reads the layout that save writes, in the same order. A header value that differs throws
	 * IOException before any field changes. The caller owns the stream and closes it.
	 */
	public void load(FileInputStream in) throws IOException {
		DataInputStream dataIn = new DataInputStream(new BufferedInputStream(in, 1024));
		checkHeader(dataIn, 44062, "magic");
		checkHeader(dataIn, 256, "version");
		checkHeader(dataIn, type.ordinal(), "type");
		checkHeader(dataIn, period, "period");
		checkHeader(dataIn, size, "count");
		currentIndex = dataIn.readInt();
		sum = dataIn.readFloat();
		weight = dataIn.readFloat();
		minIndex = dataIn.readInt();
		maxIndex = dataIn.readInt();
		for (int i = 0; i < size; i++) {
			values[i] = dataIn.readFloat();
		}
		resetDirty();
	}

	/**
	 * Empties the ring and the range and moves the open bucket to the current period, but leaves
	 * sum and weight as they are.
	 */
	public void reset() {
		for (int i = 0; i < size; i++) {
			values[i] = Float.NaN;
		}
		currentIndex = indexAt(System.currentTimeMillis());
		minIndex = Integer.MAX_VALUE;
		maxIndex = Integer.MIN_VALUE;
		minDirtyIndex = 0;
		maxDirtyIndex = size - 1;
		changed = true;
	}

	public void clear() {
		sum = 0f;
		weight = 0f;
		changed = true;
	}

	public void save(FileOutputStream out) throws IOException {
		if (changed) {
			DataOutputStream dataOut = new DataOutputStream(new BufferedOutputStream(out, 1024));
			dataOut.writeInt(44062);
			dataOut.writeInt(256);
			dataOut.writeInt(type.ordinal());
			dataOut.writeInt(period);
			dataOut.writeInt(size);
			dataOut.writeInt(currentIndex);
			dataOut.writeFloat(sum);
			dataOut.writeFloat(weight);
			dataOut.writeInt(minIndex);
			dataOut.writeInt(maxIndex);
			for (int i = 0; i < size; i++) {
				dataOut.writeFloat(values[i]);
			}
			// The buffered wrapper is never closed, so without flush up to 1024 buffered bytes
			// would never reach the caller's stream.
			dataOut.flush();
			resetDirty();
		}
	}

	/**
	 * Undoes an add on the open bucket only, whatever period the removed sample came from.
	 */
	public void remove(float value, float wgt) {
		switch (type) {
		case AVERAGE:
			sum -= value * wgt;
			weight -= wgt;
			break;
		case CUMULATIVE:
			sum -= value * wgt;
			weight = 1f;
			break;
		default:
			throw new RuntimeException(type.name());
		}
		changed = true;
	}

	public static long indexToMillis(int index, int period) {
		return PeriodCalendar.indexToMillis(index, period);
	}

}
