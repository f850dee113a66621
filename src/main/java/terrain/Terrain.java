/*
 * Creates the ghost items of the planned route one at a time and attaches to each a hold that ends
 * at once. It keeps only the resources passed to create, for use by those holds.
 */
package terrain;

import android.content.res.Resources;

import app.profile.TrekManager;

import item.MapItem;

import render.TargetHold;

/**
 * Makes the ghosts at the points of the planned route and gives them their renderer.
 */
public class Terrain {
	private final Resources resources;

	private Terrain(Resources resources) {
		this.resources = resources;
	}

	/**
	 * The map argument goes unused, and the resources are kept for the renderers made by attach.
	 */
	public static Terrain create(Resources resources, TrekManager map) {
		return new Terrain(resources);
	}

	/**
	 * Makes the ghost of the next route point. The points come in route order, so the number of
	 * items already on the map is its order; routeSize, the route length, scales its value.
	 */
	public MapItem createItem(Resources resources, TrekManager map, int routeSize) {
		// Example: the third route point is created when two items exist, so it gets order 2.
		return new MapItem(resources, map, MapItem.Type.GHOST, map.getItems().size(), routeSize);
	}

	/**
	 * The route's ghosts are held until time 0, that is not at all: they show on the radar from
	 * the start.
	 */
	public void attach(MapItem item, int routeSize) {
		// routeSize goes unused here. With until 0, the hold's first update ends it.
		item.setRenderer(new TargetHold(resources, item, 0L));
	}
}
