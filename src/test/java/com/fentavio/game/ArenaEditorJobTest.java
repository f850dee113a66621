/*
 * Walks the arena editor as a player would: opened from the game screen's start panel, it sets a
 * level with a seek bar, follows GPS fixes on the map, switches the map type and saves back to the
 * game screen. The service carries the result: the saved level becomes its route length, and the
 * followed fix becomes the centre of the next route's circle.
 */
package com.fentavio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentavio.TestHost;
import com.fentavio.service.SpecTrekService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import app.profile.CircleOverlay;
import app.profile.StringIds;
import app.profile.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ArenaEditorJobTest {
	private static void menu(Activity activity, int id) {
		// The activity fills a fresh menu itself, so item ids 0, 1 and 2 are the ones it defines.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
	}

	@Test
	public void editorSizesPlacesAndSavesTheArena() {
		SpecTrekService service = TestHost.service();
		service.getRepository().setLevel(5);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Drains intents the game screen started during setup, so the next one read comes from the
		// start panel click.
		while (shadowOf(game).getNextStartedActivity() != null)
			;
		((ViewGroup) game.findViewById(ViewIds.startPanel)).getChildAt(0).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ArenaEditorActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<ArenaEditorActivity> controller =
				Robolectric.buildActivity(ArenaEditorActivity.class, intent).setup();
		ArenaEditorActivity editor = controller.get();
		MapView mapView = (MapView) ((ViewGroup) editor.findViewById(ViewIds.mapContainer)).getChildAt(0);
		GoogleMap[] map = new GoogleMap[1];
		// The map arrives through a callback; the one-slot array lets the lambda store it, and
		// idling the looper delivers it.
		mapView.getMapAsync(m -> map[0] = m);
		TestHost.idle(0);

		EditorMapOverlay overlay = (EditorMapOverlay) editor.findViewById(ViewIds.editorOverlay);
		// Clearing the flag first proves that the seek bar change itself redrew the overlay.
		shadowOf(overlay).clearWasInvalidated();
		((SeekBar) editor.findViewById(ViewIds.levelSeekBar)).setProgress(2);
		assertTrue(shadowOf(overlay).wasInvalidated());
		// Progress 2 stands for level 3, so the label must show level 3 and the radius that
		// CircleOverlay gives for it at the stored difficulty.
		String radius = service.getUnitSystem().formatDistance(editor.getResources(),
				CircleOverlay.radiusFor(3, service.loadDifficulty()), false, false);
		assertEquals(editor.getString(StringIds.levelDescription, 3, radius),
				((TextView) editor.findViewById(ViewIds.levelLabel)).getText().toString());

		CheckBox follow = (CheckBox) editor.findViewById(ViewIds.followCheckBox);
		follow.setChecked(true);
		TestHost.move(TestHost.LAT + 0.01, TestHost.LNG, 5);
		// With follow on, the fix 0.01 degree north is taken, and item 0 moves the camera to it.
		menu(editor, 0);
		assertEquals(TestHost.LAT + 0.01, map[0].getCameraPosition().target.latitude, 1e-6);
		follow.setChecked(false);
		TestHost.move(TestHost.LAT + 0.02, TestHost.LNG, 5);
		menu(editor, 0);
		// With follow off, the later fix at 0.02 is not taken, so item 0 still centres on 0.01.
		assertEquals(TestHost.LAT + 0.01, map[0].getCameraPosition().target.latitude, 1e-6);

		int type = map[0].getMapType();
		menu(editor, 1);
		// Item 1 swaps between the normal and satellite map types.
		assertEquals(type == GoogleMap.MAP_TYPE_NORMAL ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL,
				map[0].getMapType());

		controller.pause().resume();
		// A pause and resume alone start nothing; item 2 then leads to the game screen.
		assertNull(shadowOf(editor).getNextStartedActivity());
		menu(editor, 2);
		controller.pause();
		assertEquals(GameActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		// Exactly one screen was started.
		assertNull(shadowOf(editor).getNextStartedActivity());
		// The chosen level 3 is stored as the route length.
		assertEquals(3, service.getRouteLength());
		service.startNewRoute();
		LatLng center = service.getMap().getCircle().getCenter();
		// The next route's circle is centred where the editor last followed the player.
		assertEquals(TestHost.LAT + 0.01, center.latitude, 1e-6);
	}
}
