/*
 * Holds the item list, the player position and the listeners, and runs item updates at most once
 * per second. onTripStarted stamps the timers, and onTouchMove records positions and credits
 * travelled distance to the service. onTick calls updateItems, which attaches renderers lazily,
 * measures each item's distance to the position, marks a nearby mapped item with a TargetDrawable,
 * and deactivates ready, reachable items. addItem, removeItem, activateItem and notifyItemUpdated
 * call every ItemListener in registration order.
 */
package app.profile;

import android.content.Context;
import android.graphics.PointF;
import android.os.Vibrator;
import android.widget.Toast;

import com.fentavio.service.SpecTrekService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import item.MapItem;
import render.TargetDrawable;
import render.TargetHold;

public class TrekManager implements Tickable {
	private final SpecTrekService service;
	/**
	 * getItems returns this same list, so changes made through it reach no listener.
	 */
	private final List items;
	private final List listeners;
	private final PointF cursor = new PointF();
	private final PointF position = new PointF();
	/**
	 * The last position where distance was credited; moves shorter than 2 units are measured
	 * against it until they add up past the threshold.
	 */
	private final PointF anchor = new PointF();
	private final Random random;
	private Overlay circle;
	private long lastTouchTime;
	private long lastUpdateTime;
	/**
	 * Zero after a reset makes the next onTouchMove set the anchor without crediting distance;
	 * otherwise it holds the trip start or the last credited move time.
	 */
	private long stillSince;

	public TrekManager(SpecTrekService service) {
		this.service = service;
		this.items = new ArrayList();
		this.listeners = new ArrayList();
		this.random = new Random();
	}

	private void attachRenderer(MapItem item) {
		// Mapped items get their renderer from the service terrain; all others get a TargetHold.
		if (item.isMapped()) {
			service.getTerrain().attach(item, service.getRouteSize());
		} else {
			item.setRenderer(new TargetHold(
					service.getResources(), item, Long.MAX_VALUE));
		}
	}

	/**
	 * Adds an item unconditionally and notifies listeners.
	 */
	public void addItem(MapItem item) {
		items.add(item);
		for (int i = 0, m = listeners.size(); i < m; i++)
			((ItemListener) listeners.get(i)).onItemAdded(item);
	}

	@Override
	public void onTick() {
		updateItems();
	}

	public void addListener(ItemListener listener) {
		listeners.add(listener);
	}

	public void reset() {
		items.clear();
		circle = null;
		position.set(0f, 0f);
		// The anchor is copied from the freshly zeroed position, so both start at the origin.
		anchor.set(position);
		stillSince = 0;
	}

	@Override
	public void onReset(int status) {
		// The status argument is not used. Every item is deactivated and then marked activated
		// again.
		for (final Iterator iter = items.iterator(); iter.hasNext();) {
			MapItem item = (MapItem) iter.next();
			item.deactivate();
			item.setActivated(true);
		}
	}

	@Override
	public void onTripStarted() {
		stillSince = lastUpdateTime = System.currentTimeMillis();
	}
	
	public void copyItemsTo(MapItem[] result) {
		// toArray fills result only if it has room for every item; if result is longer, the slot
		// after the last item is set to null.
		synchronized (items) {
			items.toArray(result);
		}
	}

	public List findItems(int limit, ItemFilter filter, Comparator order) {
		final List results = new ArrayList();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			final MapItem item = (MapItem) iter.next();
			if (filter.accept(item)) {
				results.add(item);
			}
		}
		Collections.sort(results, order);
		// Trimming from the end after sorting keeps the first limit items in the given order. For
		// example, 5 matches with limit 3 drop the last 2, and any limit of 0 or less gives an
		// empty list.
		while (results.size() > Math.max(limit, 0))
			results.remove(results.size() - 1);
		return results;
	}

	/**
	 * Returns the item with the lowest order among those that are not ready
	 * or already finished, or null if none.
	 */
	public MapItem findTopItem() {
		MapItem topItem = null;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			final MapItem item = (MapItem) iter.next();
			// topItem is replaced only when the order is strictly lower, so among equal orders the
			// earliest item in the list wins.
			if ((item.isReady() && !item.isFinished())
					|| (topItem != null
					&& !(topItem.getOrder() > item.getOrder())))
				continue;
			topItem = item;
		}
		return topItem;
	}

	/**
	 * Notifies all listeners that the item state or other properties have changed.
	 */
	public void notifyItemUpdated(MapItem item) {
		for (int i = 0, m = listeners.size(); i < m; i++)
			((ItemListener) listeners.get(i)).onItemUpdated(item);
	}

	/**
	 * Marks a trapped item as captured, so it is no longer alive, counts the kill and notifies
	 * listeners.
	 */
	public void markCaptured(MapItem item) {
		// The capture and the kill count come before notification, so listeners already see the
		// captured state.
		item.capture();
		service.addKills(1);
		notifyItemUpdated(item);
	}

	public Overlay getCircle() {
		return circle;
	}

	public long getLastTouchTime() {
		return lastTouchTime;
	}

	public List getItems() {
		return items;
	}

	public PointF getPosition() {
		return position;
	}

	public Random getRandom() {
		return random;
	}

	public PointF getCursor() {
		return cursor;
	}

	public void removeItem(MapItem item) {
		items.remove(item);
		for (int i = 0, m = listeners.size(); i < m; i++)
			((ItemListener) listeners.get(i)).onItemRemoved(item);
	}

	public void removeListener(ItemListener listener) {
		listeners.remove(listener);
	}

	public void activateItem(MapItem item) {
		item.setActivated(true);
		for (int i = 0, m = listeners.size(); i < m; i++) {
			((ItemListener) listeners.get(i)).onItemActivated(item);
		}
		service.getAnnouncer().dispatchEvent(8);
	}

	public void setCircle(Overlay circle) {
		this.circle = circle;
	}

	public void setCursor(PointF cursor) {
		this.cursor.set(cursor);
	}

	/**
	 * Sets the player position, adds the travelled distance once it has moved
	 * more than 2 units from the last anchor, and notifies listeners.
	 */
	public void onTouchMove(PointF pos) {
		long now = System.currentTimeMillis();
		position.set(pos);
		lastTouchTime = now;
		// The first move after a reset only seeds the anchor and credits nothing.
		if (stillSince == 0) {
			stillSince = now;
			anchor.set(pos);
		} else {
			final float moved = PointF.length(pos.x - anchor.x, pos.y - anchor.y);
			// For example, with the anchor at (0,0), a move to (1,1) covers 1.41 and credits
			// nothing. A move to (3,0) credits 3 and moves the anchor there.
			if (moved > 2) {
				stillSince = now;
				anchor.set(pos);
				service.addDistance(moved);
			}
		}
		for (int i = 0, m = listeners.size(); i < m; i++)
			((ItemListener) listeners.get(i)).onPositionChanged();
	}

	/**
	 * Updates items.
	 */
	public void updateItems() {
		final long now = System.currentTimeMillis();
		// Ticks within 1000 ms of the last update return without touching lastUpdateTime, so the
		// next full pass comes one second after the last one.
		if (now - lastUpdateTime < 1000)
			return;
		for (int i = 0, m = items.size(); i < m; i++) {
			final MapItem item = (MapItem) items.get(i);
			if (item.getRenderer() == null)
				attachRenderer(item);
			item.getRenderer().update(now, false);
			final PointF offset = item.getOffset();
			final float distance = PointF.length(offset.x - position.x, offset.y - position.y);
			item.setDistance(distance);
			// The TargetDrawable check means vibration, lap, notification and toast happen once
			// per item, not on every pass while it stays within 6 units. The size is half the
			// circle radius, capped at 300: a radius of 800 gives 300, and 400 gives 200.
			if (item.isMapped() && distance < 6 && !(item.getRenderer() instanceof TargetDrawable)) {
				item.setRenderer(new TargetDrawable(service.getResources(),
						item, Math.min(300f, circle.getRadius() / 2)));
				Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(400);
				service.addLap();
				notifyItemUpdated(item);
				Toast.makeText(service.getApplicationContext(),
						StringIds.targetReached, Toast.LENGTH_LONG).show();
			}
			// This runs on every pass, after the distance update and any target switch above.
			if (item.isReady() && !item.isFinished() && item.isReachable(service.getRepository())) {
				item.deactivate();
			}
		}
		lastUpdateTime = now;
	}
}
