/*
 * Shows elapsed time as HH:MM:SS text, two digits per field. The static appendTime builds the
 * digits arithmetically and format wraps it. setElapsedMillis redraws only when the whole-second
 * count changes, and it reuses one buffer.
 */
package com.fentavio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class Stopwatch extends TextView {
    /**
     * Cleared and refilled on each second change, rather than a new string being built.
     */
    private final StringBuilder timeBuffer = new StringBuilder("00:00:00");

    private long lastSeconds;

    public Stopwatch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public static String format(final long millis) {
        final StringBuilder buffer = new StringBuilder();
        appendTime(buffer, millis);
        return buffer.toString();
    }

    public static void appendTime(final StringBuilder buffer, final long millis) {
        // For example, 3725000 ms gives 3725 s, so seconds is 5 and totalMinutes is 62. That makes
        // minutes 2 and hours 1, which yields "01:02:05".
        final long totalSeconds = millis / 1000;

        // Values under one second, and all negative values, produce the zero time.
        if (totalSeconds <= 0) {
            buffer.append("00:00:00");
            return;
        }

        final int seconds = (int)(totalSeconds % 60);
        final long totalMinutes = totalSeconds / 60;

        final int minutes = (int)(totalMinutes % 60);
        final int hours = (int)(totalMinutes / 60);

        buffer.append((char)('0' + hours / 10));
        buffer.append((char)('0' + hours % 10));
        buffer.append(':');

        buffer.append((char)('0' + minutes / 10));
        buffer.append((char)('0' + minutes % 10));
        buffer.append(':');

        buffer.append((char)('0' + seconds / 10));
        buffer.append((char)('0' + seconds % 10));
    }

    public void setElapsedMillis(final long elapsedMillis) {
        final long totalSeconds = elapsedMillis / 1000;

        // lastSeconds starts at 0, so early calls below 1000 ms leave the text and colour as they
        // were. Calls within the same second also change nothing.
        if (totalSeconds != lastSeconds) {
            lastSeconds = totalSeconds;
            // Red while less than a minute is shown, light gray otherwise.
            setTextColor(totalSeconds < 60 ? Color.RED : Color.LTGRAY);

            timeBuffer.setLength(0);
            appendTime(timeBuffer, elapsedMillis);
            setText(timeBuffer);
        }
    }
}
