/*
 * Listens to the map for position changes and appends each position to the current route, as an
 * offset from the circle's centre. A position that arrives while the service reports no active
 * trip starts a fresh route first. Item events are ignored.
 */
package trip;

import android.graphics.PointF;

import com.fentavio.service.SpecTrekService;

import app.profile.ItemListener;
import app.profile.TrekManager;

import item.MapItem;

import route.Route;
import route.RoutePoint;

/**
 * Follows the player's positions on the map and keeps them as the route of the trip.
 */
public class Tracker implements ItemListener {
	private final SpecTrekService service;
	private Route route;

	public Tracker(SpecTrekService service) {
		this.service = service;
		// Registers in the constructor, so positions arrive from the moment the tracker exists.
		service.getMap().addListener(this);
	}

	/**
	 * Returns null before the first trip.
	 */
	public Route getRoute() {
		return route;
	}

	/**
	 * startNewRoute moves the player to the start before it makes the trip active, so a position
	 * that comes while no trip is active begins a new route.
	 */
	@Override
	public void onPositionChanged() {
		final TrekManager map = service.getMap();
		if (!service.isActive())
			route = new Route();
		final PointF position = map.getPosition();
		// Points are stored relative to the circle's centre, not in map coordinates.
		route.getPoints().add(new RoutePoint(map.getCircle().offsetFromCenter(position.x, position.y)));
	}

	/**
	 * Item events need no handling; these empty bodies only satisfy the listener interface.
	 */
	@Override
	public void onItemAdded(MapItem item) {
	}

	@Override
	public void onItemRemoved(MapItem item) {
	}

	@Override
	public void onItemUpdated(MapItem item) {
	}

	@Override
	public void onItemActivated(MapItem item) {
	}
}
