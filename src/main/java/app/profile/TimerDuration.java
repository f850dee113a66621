/*
 * Enumerates sixteen timer lengths, from fifteen minutes to eight hours, and maps each one to a
 * display label and a length in milliseconds. The label is read from a string resource chosen per
 * constant. The length is read from a private table of seconds, indexed by the constant's ordinal,
 * so the table's order must match the declaration order exactly.
 */
package app.profile;

import android.content.res.Resources;

/*
 * An enum identifying the timer buttons.
 */
public enum TimerDuration {
    /**
     * Declaration order matters because each constant's ordinal indexes durationSeconds, so
     * inserting or reordering constants without the table shifts every duration.
     */
    T15, T20, T30, T45, T60, T75, T90, T120,
    T150, T180, T210, T240, T300, T360, T420, T480;

    /*
     * Duration values, in seconds
     */
    private static final int[] durationSeconds = {
            15 * 60, 20 * 60, 30 * 60,
            45 * 60, 60 * 60, 75 * 60,
            90 * 60, 120 * 60, 150 * 60,
            180 * 60, 210 * 60, 240 * 60,
            300 * 60, 360 * 60, 420 * 60,
            480 * 60
    };

    /*
     * Returns a timer length label.
     */
    public String getLabel(final Resources res) {
        switch (this) {
            case T15:
                return res.getString(StringIds.timerLabel15);
            case T20:
                return res.getString(StringIds.timerLabel20);
            case T30:
                return res.getString(StringIds.timerLabel30);
            case T45:
                return res.getString(StringIds.timerLabel45);
            case T60:
                return res.getString(StringIds.timerLabel60);
            case T75:
                return res.getString(StringIds.timerLabel75);
            case T90:
                return res.getString(StringIds.timerLabel90);
            case T120:
                return res.getString(StringIds.timerLabel120);
            case T150:
                return res.getString(StringIds.timerLabel150);
            case T180:
                return res.getString(StringIds.timerLabel180);
            case T210:
                return res.getString(StringIds.timerLabel210);
            case T240:
                return res.getString(StringIds.timerLabel240);
            case T300:
                return res.getString(StringIds.timerLabel300);
            case T360:
                return res.getString(StringIds.timerLabel360);
            case T420:
                return res.getString(StringIds.timerLabel420);
            case T480:
                return res.getString(StringIds.timerLabel480);
            default:
                // This is reached only by a constant that has no case above, and it fails with
                // that constant's name as the message.
                throw new RuntimeException(name());
        }
    }

    /*
     * Returns the timer duration in milliseconds.
     */
    public long getMillis() {
        // The long factor keeps the multiplication out of int range, so for T480 the table's 28800
        // seconds become 28,800,000 milliseconds.
        return 1000L * durationSeconds[this.ordinal()];
    }
}
