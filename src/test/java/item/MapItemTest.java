/*
 * Robolectric tests of MapItem's two projections. The first shows that MapItem.project undoes
 * CircleOverlay.offsetFromCenter: a point offset from the centre, put into a Location, comes back
 * as the same offset within 0.2 on each axis. The second places an item in front of a camera built
 * by ObjectSurface.computeProjection for a 480 by 800 screen and checks whether it lands on
 * screen, where and how large, and what bounds are left when it does not.
 */
package item;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.opengl.Matrix;

import com.fentavio.object.ObjectSurface;
import com.google.android.gms.maps.model.LatLng;

import app.profile.CircleOverlay;
import app.profile.TrekManager;

import geo.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapItemTest {
	@Test
	public void projectUndoesOffsetFromCenter() {
		LatLng center = new LatLng(52, 5);
		CircleOverlay circle = new CircleOverlay(center, 500);
		// An offset of 0 across and 111.25 along the second axis moves the point from 52 to 52.001
		// latitude, so the second coordinate runs north.
		assertEquals(52.001, circle.offsetFromCenter(0, 111.25).getLatitude(), 1e-5);
		// The origin and offsets with both signs, so that a sign error on either axis would fail.
		for (float[] d : new float[][] { { 0, 0 }, { 120, -80 }, { -450, 300 } }) {
			GeoPoint point = circle.offsetFromCenter(d[0], d[1]);
			Location fix = new Location("gps");
			fix.setLatitude(point.getLatitude());
			fix.setLongitude(point.getLongitude());
			PointF back = MapItem.project(center, fix);
			assertEquals(d[0], back.x, 0.2);
			assertEquals(d[1], back.y, 0.2);
		}
	}

	/**
	 * Builds the projection for a 480 by 800 screen and an identity model matrix moved to (x, y,
	 * z), then projects; the bounds are read even when the item is off screen.
	 */
	private static boolean project(MapItem item, float x, float y, float z, Rect bounds) {
		int[] viewport = new int[4];
		float[] projection = new float[16], matrix = new float[16];
		ObjectSurface.computeProjection(480, 800, viewport, projection);
		Matrix.setIdentityM(matrix, 0);
		Matrix.translateM(matrix, 0, x, y, z);
		boolean onscreen = item.project(viewport, projection, matrix);
		item.getScreenBounds(bounds);
		return onscreen;
	}

	@Test
	public void scannerProjectsItemsAheadOntoTheScreenAndNoneBehind() {
		MapItem item = new MapItem(RuntimeEnvironment.getApplication().getResources(), new TrekManager(null),
				MapItem.Type.GHOST, 0, 1);
		Rect near = new Rect(), far = new Rect();
		// Ten units ahead on the axis the item lands on screen and covers the centre (240, 400).
		assertTrue(project(item, 0, 0, -10, near));
		assertTrue(near.contains(240, 400));
		assertTrue(project(item, 0, 0, -20, far));
		// Twice as far away it is half as tall, within 2 pixels.
		assertEquals(near.height(), 2 * far.height(), 2);
		assertFalse(project(item, 100, 0, -10, far));
		// Moved 100 to the side it is reported off screen, with bounds beyond the right edge.
		assertTrue(far.left > 480);
		assertFalse(project(item, 0, 0, 10, far));
		// Behind the camera the projection fails and the bounds are all -1.
		assertEquals(new Rect(-1, -1, -1, -1), far);
	}
}
