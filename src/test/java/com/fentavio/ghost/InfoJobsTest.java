/*
 * Robolectric tests for two screens' widgets: the ghost info screen, which reads the item the
 * service holds as its target, and an image overlay view. The info test first starts a trip from
 * the game screen so the service has a map. It then spawns a relic into that map, marks it
 * captured and sets it as target. Only after that is the info activity built, so its views are
 * filled from that state when it is created. The overlay test builds the view from an attribute
 * set, lays it out at 10 by 10 and draws it into a bitmap before reading its background alpha.
 */
package com.fentavio.ghost;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavio.TestHost;
import com.fentavio.game.GameActivity;
import com.fentavio.service.SpecTrekService;
import com.fentavio.widget.ImageOverlay;

import app.profile.StringIds;
import app.profile.TrekManager;
import app.profile.ViewIds;

import item.MapItem;

import objects.ObjectFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's own clock (System.currentTimeMillis) follows the idled main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.fentavio", "app", "item"})
public class InfoJobsTest {
	// Reads a view's text by id; the cast throws if the id names a view that is not a TextView.
	private static String text(GhostInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void ghostInfoShowsTheServicesTarget() {
		SpecTrekService service = TestHost.service();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// A location with 5 m accuracy lands before the play click, so the trip starts with a
		// first position.
		TestHost.move(TestHost.LAT, TestHost.LNG, 5);
		game.findViewById(ViewIds.playButton).performClick();
		Resources res = game.getResources();
		TrekManager map = service.getMap();
		MapItem relic = ObjectFactory.create(res, map).spawn(res, map, service.getRouteSize(), service.getDifficulty(), true);
		map.addItem(relic);
		relic.setPoint(new PointF(30, 40));
		// Idling 1300 ms passes more than a second of the app's clock, so the items' once-a-second
		// update runs after the relic's point is set and before it is captured.
		TestHost.idle(1300);
		map.markCaptured(relic);
		service.setTarget(relic);

		GhostInfoActivity info = Robolectric.buildActivity(GhostInfoActivity.class).setup().get();
		assertNotNull(((ImageView) info.findViewById(ViewIds.ghost_image)).getDrawable());
		assertEquals(info.getString(StringIds.itemRelic), text(info, ViewIds.ghost_name));
		assertEquals(info.getString(StringIds.ghost_count, 1), text(info, ViewIds.ghost_count));
		// (30, 40) lies 50 from the origin, and the expected text matches 50 m shown in feet: 50 ×
		// 3.2808 ≈ 164.
		assertEquals("164 ft", text(info, ViewIds.ghost_distance));
		assertEquals(info.getString(StringIds.itemRelicDetails), text(info, ViewIds.ghost_extra));
		info.findViewById(ViewIds.close_button).performClick();
		assertTrue(info.isFinishing());
	}

	/** An image overlay with layout weight 1 draws its background fully opaque. */
	@Test
	public void imageOverlayWeightOneIsOpaque() {
		ImageOverlay overlay = new ImageOverlay(TestHost.app(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_weight, "1").build());
		overlay.setBackground(new ColorDrawable(Color.BLACK));
		overlay.layout(0, 0, 10, 10);
		overlay.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		assertEquals(255, overlay.getBackground().getAlpha());
	}
}
