/*
 * Draws line charts in which each series is a polyline through its non-NaN samples, with a small
 * filled dot at each sample. The period range, the coordinate mapping and the paints come from
 * StatView. The segments of a series are gathered in a static float buffer and drawn in a single
 * drawLines call.
 */
package com.fentavio.stats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.stats.Statistic;
import app.stats.StatisticStore;
import app.stats.Unit;

public class LineStatView extends StatView {
	/**
	 * It is shared by every instance because it is static, and each drawSeries call refills it
	 * from index 0. A segment uses four floats, so it holds 250 segments.
	 */
	private static final float[] buffer = new float[1000];
	
	public LineStatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The lines are not stacked, so the scale is set by the largest single value found in any
	 * series.
	 */
	@Override
	protected float computeMaximum() {
		int count = getSampleCount();
		int earliest = getEarliest();
		Statistic[] archives = getArchives();
		
		float max = Float.MIN_VALUE;
		Unit u = getUnit();
		
		for (int i = 0; i < archives.length; i++) {
			Statistic archive = archives[i];
			for (int f = 0; f < count; f++) {
				float v = archive.getValue(earliest + f);
				if (!Float.isNaN(v))
					max = StatView.maxIgnoringNaN(max, v);
			}
		}
		
		return u.convert(max);
	}

	@Override
	protected void drawData(Canvas canvas) {
		Statistic[] archives = getArchives();
		
		for (int i = 0; i < archives.length; i++) {
			drawSeries(archives[i], canvas, getPaint(i));
		}
	}

	private void drawSeries(Statistic archive, Canvas canvas, Paint paint) {
		int count = getSampleCount();
		int earliest = getEarliest();
		Unit u = getUnit();

		// This overrides the STROKE style set in addLineSeries, so the point circles come out
		// filled.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		boolean first = true;
		float x0 = 0, y0 = 0;
		int size = 0;
		
		for (int f = 0; f < count; f++) {
			int m = earliest + f;
			float v = archive.getValue(m);
			// Skipping a NaN sample means the next segment joins the last valid point directly,
			// which bridges the gap.
			if (Float.isNaN(v))
				continue;
			
			float x1 = toX(m);
			float y1 = toY(u.convert(v));
			
			// The first valid point only becomes the start point. Every later point appends the
			// segment (x0, y0, x1, y1).
			if (first) {
				first = false;
			} else {
				buffer[size++] = x0;
				buffer[size++] = y0;
				buffer[size++] = x1;
				buffer[size++] = y1;
			}
			
			canvas.drawCircle(x1, y1, 3, paint);
			
			x0 = x1;
			y0 = y1;
		}
		
		// size counts floats, not segments. With three valid points it is 8, which gives two
		// lines.
		canvas.drawLines(buffer, 0, size, paint);
	}

	public void addLineSeries(StatisticStore store, int color, boolean dotted,
			String title) {
		Paint p = new Paint();
		p.setColor(color);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.BUTT);
		p.setStrokeWidth(2);
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		// The dash pattern draws 4 pixels and then skips 2.
		if (dotted)
			p.setPathEffect(new DashPathEffect(new float[] { 4, 2} , 0));
		super.addSeries(store, p, title);
	}

}
