package app.profile;

import item.MapItem;

/**
 * Picks the items that TrekManager.findItems returns.
 */
public interface ItemFilter {
	boolean accept(MapItem item);
}
