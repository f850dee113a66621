/*
 * Holds one position of a route, which never changes after construction.
 */
package route;

import geo.GeoPoint;

/**
 * A point of a tracked route.
 */
public class RoutePoint {
	public final GeoPoint position;

	public RoutePoint(GeoPoint position) {
		this.position = position;
	}
}
