/*
 * Drives HelpActivity through showIfFirstTime and the help screen's own close button. A page must
 * come back until its "don't show again" box is ticked, and each key keeps its own state.
 */
package com.fentavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import app.profile.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {

	/** Asks for the help page of the key; returns the help screen shown, or null when none. */
	private static HelpActivity help(Activity host, String key) {
		// When the page is due, showIfFirstTime starts HelpActivity from host; Robolectric only
		// records that intent, so the screen is built and set up here.
		HelpActivity.showIfFirstTime(host, key);
		Intent intent = shadowOf(host).getNextStartedActivity();
		return intent == null ? null : Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
	}

	private static void close(HelpActivity help, boolean dontShowAgain) {
		((CheckBox) help.findViewById(ViewIds.dontShowAgain)).setChecked(dontShowAgain);
		help.findViewById(ViewIds.closeButton).performClick();
		// The close button must finish the screen whether or not the box is ticked.
		assertTrue(help.isFinishing());
	}

	@Test
	public void helpShowsOncePerKeyUntilDontShowAgainIsTicked() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		HelpActivity help = help(host, "gameControl");
		assertEquals("Game screen", help.getTitle().toString());
		assertEquals(help.getString(R.string.gameControlHelpContent),
				((TextView) help.findViewById(ViewIds.helpText)).getText().toString());
		close(help, false);

		// Closing with the box clear let the page show again; this time the box is ticked.
		close(help(host, "gameControl"), true);
		assertNull(help(host, "gameControl"));
		// Ticking the box for gameControl leaves the play page untouched.
		assertNotNull(help(host, "play"));
	}
}
