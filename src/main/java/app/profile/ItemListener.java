/*
 * Callbacks that TrekManager fires as items are added, removed, updated or activated, or as the
 * position moves.
 */
package app.profile;

import item.MapItem;

/**
 * Describes an item availability listener.
 */
public interface ItemListener {
	void onItemAdded(MapItem item);
	void onItemRemoved(MapItem item);
	void onItemUpdated(MapItem item);
	void onItemActivated(MapItem item);
	void onPositionChanged();
}
