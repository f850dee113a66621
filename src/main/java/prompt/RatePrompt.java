/*
 * Keeps a persistent count of starts and decides from it whether the rating prompt is due.
 */
package prompt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the starts of the program in a small preferences file and asks for a rating on every
 * tenth start.
 */
public abstract class RatePrompt {
	private static final int INTERVAL = 10;

	public static boolean shouldShow(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("ratePrompt", Context.MODE_PRIVATE);
		// A missing counter reads as 0, so the first call stores 1.
		final int starts = prefs.getInt("starts", 0) + 1;
		prefs.edit().putInt("starts", starts).commit();
		// Each call counts as one start. Example: the tenth call stores 10 and returns true, and
		// the eleventh stores 11 and returns false.
		return starts % INTERVAL == 0;
	}
}
