/*
 * Robolectric tests of trip rules held by the service and its trek helpers: bounds on route
 * length, the time window read for each trip length, route planning inside the circle, an item
 * query with a negative limit, and how walked distance builds up. service(level) writes the level
 * into the profile0 preferences before the service is fetched, so the service reads that level
 * when it loads. TrekMath builds the route into a caller's list and returns its length, which the
 * planning test checks leg by leg.
 */
package com.fentavio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import app.profile.CircleOverlay;
import app.profile.TimerDuration;
import app.profile.TrekManager;
import app.profile.TrekMath;
import app.profile.TripLength;

import com.fentavio.TestHost;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {
	private SpecTrekService service(int level) {
		// commit writes synchronously, so the level is stored before the service is fetched.
		TestHost.app().getSharedPreferences("profile0", 0).edit().putInt("player.level", level).commit();
		return TestHost.service();
	}

	@Test
	public void routeLengthOutsideOneToTheLevelFallsBackToTheLevel() {
		SpecTrekService service = service(5);
		assertEquals(5, service.getRouteLength());
		service.setRouteLength(3);
		assertEquals(3, service.getRouteLength());
		// 8 is above the level 5 and 0 is below 1, so both fall back to the level.
		service.setRouteLength(8);
		assertEquals(5, service.getRouteLength());
		service.setRouteLength(0);
		assertEquals(5, service.getRouteLength());
	}

	@Test
	public void timeWindowComesFromTheLengthsPreferenceElseItsDefault() {
		SpecTrekService service = service(1);
		service.setSelectedTripLength(TripLength.MEDIUM);
		assertEquals(TimerDuration.T45, service.loadDifficulty());
		// Only MEDIUM.time counts for the MEDIUM length; the LONG entry has no effect.
		service.getPrefs().edit().putString("MEDIUM.time", "T60").putString("LONG.time", "T30").commit();
		assertEquals(TimerDuration.T60, service.loadDifficulty());
		// T61 names no TimerDuration, so the default T45 comes back.
		service.getPrefs().edit().putString("MEDIUM.time", "T61").commit();
		assertEquals(TimerDuration.T45, service.loadDifficulty());
	}

	@Test
	public void plannedRouteReachesItsLengthWithPointsInsideTheCircle() {
		assertEquals(4783, TrekMath.maxPoints(100, TimerDuration.T15));
		assertEquals(49141, TrekMath.maxPoints(100, TimerDuration.T480));
		int count = TrekMath.maxPoints(3, TimerDuration.T15);
		assertEquals(391, count);
		assertEquals(161.8f, CircleOverlay.radiusFor(3, TimerDuration.T15), 0.1f);
		CircleOverlay circle = new CircleOverlay(new LatLng(TestHost.LAT, TestHost.LNG), 1);
		circle.setArea(TrekMath.circleArea(3, TimerDuration.T15, count));
		List route = new ArrayList();
		PointF start = new PointF(10, -20);
		// planRoute appends its points to route and returns their length.
		float length = TrekMath.planRoute(circle, start, count, route, 3);
		assertTrue(length >= count);
		assertTrue(route.size() > 1);
		float walked = 0;
		for (Object each : route) {
			PointF point = (PointF) each;
			assertTrue(circle.containsPoint(point.x, point.y));
			float leg = PointF.length(point.x - start.x, point.y - start.y);
			// Each leg counts only its part beyond 31, never less than zero.
			walked += Math.max(0, leg - 31);
			start = point;
		}
		// The returned length may differ from this sum by up to one per route point.
		assertEquals(length, walked, route.size());
	}

	@Test
	public void findItemsWithANegativeLimitFindsNone() {
		assertTrue(service(1).getMap().findItems(-1, item -> true, null).isEmpty());
	}

	@Test
	public void walkedDistanceCountsFromTheLastAnchorBeyondTwoMetres() {
		SpecTrekService service = service(1);
		TrekManager map = service.getMap();
		map.reset();
		map.setCircle(new CircleOverlay(new LatLng(TestHost.LAT, TestHost.LNG), 200));
		// The first move sets the anchor at (100, 100); 1.5 from it counts nothing because it is
		// not beyond 2.
		map.onTouchMove(new PointF(100, 100));
		map.onTouchMove(new PointF(101.5f, 100));
		assertEquals(0, service.getSession().getDistance(), 0);
		// 3 from the anchor counts and moves the anchor to (103, 100).
		map.onTouchMove(new PointF(103, 100));
		assertEquals(3, service.getSession().getDistance(), 1e-4);
		map.onTouchMove(new PointF(104.5f, 100));
		// (104.5, 100) is only 1.5 from the anchor; (103, 103) is 3 from it, giving 6, whereas
		// measuring from the last point would give about 6.35.
		map.onTouchMove(new PointF(103, 103));
		assertEquals(6, service.getSession().getDistance(), 1e-4);
		// The position follows every move, even those that add no distance.
		assertEquals(new PointF(103, 103), map.getPosition());
	}
}
