/*
 * Holds a growable list of route points in the order they were added. Callers add to the returned
 * list directly.
 */
package route;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of a tracked route, in the order they were passed.
 */
public class Route {
	private final List<RoutePoint> points = new ArrayList<RoutePoint>();

	public List<RoutePoint> getPoints() {
		return points;
	}
}
