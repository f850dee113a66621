/*
 * Draws stacked bar charts: for each time period it piles the values of every series on top of one
 * another, so the height of the bar is their sum. The data range comes from StatView, which also
 * supplies the axes, the coordinate mapping and the series paints. computeMaximum sizes the scale
 * to the largest stacked total, and drawData lays out the bars.
 */
package com.fentavio.stats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.stats.Statistic;
import app.stats.StatisticStore;
import app.stats.Unit;

public class CumulativeBarStatView extends StatView {

	public CumulativeBarStatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addBarSeries(StatisticStore store, int color, String title) {
		Paint p = new Paint();
		p.setColor(color);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.BUTT);
		p.setStrokeWidth(8);
		p.setAntiAlias(true);
		super.addSeries(store, p, title);
	}
	
	/**
	 * Adds up the series for each period, skipping NaN values, and keeps the largest sum so the
	 * tallest stack fits. The search starts at Float.MIN_VALUE, the smallest positive float, so a
	 * range whose totals are all zero keeps that value.
	 */
	@Override
	protected float computeMaximum() {
		int count = getSampleCount();
		int earliest = getEarliest();
		Statistic[] archives = getArchives();
		
		float max = Float.MIN_VALUE;
		Unit u = getUnit();
		
		for (int f = 0; f < count; f++) {
			int m = earliest + f;
			float total = 0;
			for (int i = 0; i < archives.length; i++) {
				float v = archives[i].getValue(m);
				if (!Float.isNaN(v))
					total += v;
			}
			max = StatView.maxIgnoringNaN(max, total);
		}
		
		return u.convert(max);
	}

	@Override
	protected void drawData(Canvas canvas) {
		Statistic[] archives = getArchives();

		Unit u = getUnit();
		int earliest = getEarliest();
		int count = getSampleCount();
		
		for (int f = 0; f < count; f++) {
			int m = earliest + f;
			int x0 = toX(m);
			int x1 = toX(m + 1);

			// The bar covers x0 to x1 - width, which is two thirds of its slot, and the last third
			// is left as a gap. With x0=100 and x1=130, width is 10 and the bar spans 100 to 120.
			int width = (x1 - x0) / 3;
			
			// The total of all previous series in this time period.
			float total = 0;

			float y0 = toY(0);
			// Each series is drawn from the previous top y0 up to the running total y1, and then
			// y0 moves up to that total. A NaN value is skipped and adds no layer.
			for (int i = 0; i < archives.length; i++) {
				float v = archives[i].getValue(m);
				if (Float.isNaN(v))
					continue;
				total += u.convert(v);
				
				float y1 = toY(total);

				Paint p = getPaint(i);
				p.setStyle(Paint.Style.FILL);
				canvas.drawRect(x0, y1, x1 - width, y0, p);
				
				y0 = y1;
			}
		}
	}
}
