/*
 * Builds the relics and specters placed after the route's ghosts. The create method ignores its
 * arguments. The spawn method picks the item type from the special flag and passes the current
 * item count on as the new item's order.
 */
package objects;

import android.content.res.Resources;

import app.profile.TimerDuration;
import app.profile.TrekManager;

import item.MapItem;

/**
 * Makes the items scattered over the circle.
 */
public class ObjectFactory {
	/**
	 * Both arguments go unused, so every call returns a fresh factory with no state.
	 */
	public static ObjectFactory create(Resources resources, TrekManager map) {
		return new ObjectFactory();
	}

	/**
	 * Makes a relic when special, else a specter. They come after the route's ghosts, so the number
	 * of items already on the map is its order; routeSize scales its value.
	 */
	public MapItem spawn(Resources resources, TrekManager map, int routeSize, TimerDuration difficulty,
			boolean special) {
		// Example: with 12 items already on the map, the new item gets order 12. The difficulty
		// has no effect on the result.
		return new MapItem(resources, map, special ? MapItem.Type.RELIC : MapItem.Type.SPECTER,
				map.getItems().size(), routeSize);
	}
}
