/*
 * An immutable log message stamped when it is built. The toString method formats it as time and
 * text, and its type maps it to one of three colour indices.
 */
package trip;

import java.text.DateFormat;
import java.util.Date;

/**
 * A message queued in the service's log, with the time it was queued. The types in use are 1 for
 * trip messages and 2 for announcements (awards, levels, profiles).
 */
public class LogEntry {
	/**
	 * Shared by every entry; LogActivity sets the device's time format before showing the log.
	 */
	private static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

	private final long time;
	private final String text;
	private final int type;

	public LogEntry(String text, int type) {
		// The stamp is taken at construction, so the time shown is when the entry was queued, not
		// when it is displayed.
		this.time = System.currentTimeMillis();
		this.text = text;
		this.type = type;
	}

	/**
	 * Affects existing entries too, because toString reads the shared format on each call.
	 */
	public static void setTimeFormat(DateFormat format) {
		timeFormat = format;
	}

	/**
	 * Index into the log colours normal, highlight and warning: trip messages are normal,
	 * announcements highlighted, any other type a warning.
	 */
	public int colorIndex() {
		switch (type) {
		case 1:
			return 0;
		case 2:
			return 1;
		default:
			return 2;
		}
	}

	@Override
	public String toString() {
		// Example: text "Lap done" shows as the short-format time, a space, then "Lap done".
		return timeFormat.format(new Date(time)) + " " + text;
	}
}
