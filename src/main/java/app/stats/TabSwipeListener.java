package app.stats;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TabHost;

/**
 * Switches the tabs of a TabHost on a horizontal fling: a fling to the left shows the next tab, a
 * fling to the right the previous one. The first and last tabs stay put at the ends.
 */
public class TabSwipeListener extends GestureDetector.SimpleOnGestureListener {
	private final TabHost tabHost;

	public TabSwipeListener(TabHost tabHost) {
		this.tabHost = tabHost;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		int tab = tabHost.getCurrentTab() + (velocityX < 0 ? 1 : -1);
		if (tab < 0 || tab >= tabHost.getTabWidget().getTabCount()) {
			return false;
		}
		tabHost.setCurrentTab(tab);
		return true;
	}
}
