/*
 * Base chart view that plots StatisticStore series over the day, week, month or hour periods,
 * leaving the data drawing to subclasses. The setup runs in order: addSeries registers each store
 * with its paint and legend label, setPeriod sets latest to the current period index, setUnit
 * picks the unit, and prepareArchives resolves the archives and derives earliest, sampleCount and
 * maximum. onDraw then lays out the plot area and draws the y scale, the subclass data, the axis
 * labels, the axes, the x ticks and the legend. The calendar, date, formatters, text buffer and
 * paints are static, so every instance shares them.
 */
package com.fentavio.stats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.profile.StringIds;

import app.stats.Statistic;
import app.stats.StatisticStore;
import app.stats.Unit;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class StatView extends View {

	private static final Calendar calendar = Calendar.getInstance();
	private static final Date scratchDate = new Date();
	private static final DateFormat monthFormat = new SimpleDateFormat("MMM");
	private static final DateFormat yearFormat = new SimpleDateFormat("yyyy");
	private static final StringBuffer textBuffer = new StringBuffer();
	private static final FieldPosition fieldPosition = new FieldPosition(0);
	/**
	 * The period is a Calendar field constant. Only MONTH, WEEK_OF_YEAR, DAY_OF_YEAR and
	 * HOUR_OF_DAY are handled by the axis code.
	 */
	private int period = Calendar.DAY_OF_YEAR;
	private final List entries = new ArrayList();
	private final List labels = new ArrayList();
	private final List paints = new ArrayList();
	private final StringBuilder labelBuilder = new StringBuilder(16);

	private static final Paint gridTextPaint = new Paint();
	private static final Paint axisPaint;
	private static final Paint textPaint;
	private static final Paint gridPaint;
	static {
		gridTextPaint.setColor(Color.LTGRAY);
		gridTextPaint.setAntiAlias(true);

		axisPaint = new Paint();
		axisPaint.setColor(Color.WHITE);
		axisPaint.setStrokeWidth(3);
		axisPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setStrokeWidth(2);
		textPaint.setAntiAlias(true);

		gridPaint = new Paint();
		gridPaint.setColor(0x66666666);
		gridPaint.setStrokeWidth(2);
	}

	private Unit unit;

	private Statistic[] archives;

	private int plotHeight;
	private int plotWidth;

	private int top;
	private int left;

	private float maximum;

	private int earliest;
	private int latest;
	private int legendY;
	private int sampleCount;

	public StatView(Context context, AttributeSet attrs) {
		super(context, attrs);

		resetRange();
	}

	public void addSeries(StatisticStore store, Paint paint, String label) {
		entries.add(store);
		paints.add(paint);
		labels.add(label);
	}

	/**
	 * Integer arithmetic that multiplies before it divides. With left=54, earliest=10,
	 * plotWidth=300 and sampleCount=30, m=12 maps to 54+2*300/30 = 74, and latest+1 maps to the
	 * right edge of the plot.
	 */
	protected int toX(int m) {
		return left + (m - earliest) * plotWidth / sampleCount;
	}

	/**
	 * Canvas y grows downward, so 0 maps to the bottom of the plot at top+plotHeight and maximum
	 * maps to top.
	 */
	protected float toY(float v) {
		return top + plotHeight - (plotHeight * v) / maximum;
	}

	protected abstract float computeMaximum();

	protected abstract void drawData(Canvas canvas);

	public Statistic[] getArchives() {
		return archives;
	}

	public int getEarliest() {
		return earliest;
	}

	public int getLatest() {
		return latest;
	}

	public float getMaximum() {
		return maximum;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public Unit getUnit() {
		return unit;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// The early return covers views where prepareArchives has not run or found no series. It
		// also means unit is only used once data exists.
		if (archives == null || archives.length == 0)
			return;

		String xLabel = getXAxisLabel();
		String yLabel = unit.getLabel(getResources());

		final int YLABEL_SIZE = 50;
		final int GRID_SIZE = 20;
		final int YTEXT_SIZE = 50;
		final int YTICK_SIZE = 4;
		// ascent is negative, so descent minus ascent is the text height. XLABEL_SIZE adds 6
		// pixels to it and LEGEND_SIZE adds 16.
		final int XLABEL_SIZE = (int) gridTextPaint.descent()
				- (int) gridTextPaint.ascent() + 6;
		final int LEGEND_SIZE = (int) gridTextPaint.descent()
				- (int) gridTextPaint.ascent() + 16;
		// The legend baseline sits one text height plus 4 pixels above the bottom edge.
		legendY = this.getHeight() + (int) gridTextPaint.ascent() - 4;

		// The plot area is worked out on every draw, so it follows size changes. Left reserves 54
		// pixels for the y labels and ticks, and the width also gives up 50 pixels on the right.
		plotHeight = this.getHeight() - GRID_SIZE - XLABEL_SIZE - LEGEND_SIZE;
		plotWidth = this.getWidth() - YLABEL_SIZE - YTICK_SIZE - YTEXT_SIZE;
		left = YTEXT_SIZE + YTICK_SIZE;
		top = GRID_SIZE;

		// The y scale is drawn first so its grid lines lie under the data, and the axes come after
		// the data so they stay on top.
		drawYScale(canvas);
		drawData(canvas);
		drawAxisLabels(canvas, xLabel, yLabel);
		drawAxes(canvas);
		drawXAxis(canvas);
		drawLegend(canvas);
	}

	private void drawAxes(Canvas canvas) {
		canvas.drawLine(left, top, left, top + plotHeight, axisPaint);
		canvas.drawLine(left, top + plotHeight, left + plotWidth, top
				+ plotHeight, axisPaint);
	}

	/**
	 * Formats into the shared scratch Date and StringBuffer so that no objects are allocated while
	 * drawing. Subtracting the ascent puts the top of the text at the end of the tick.
	 */
	private void drawDateLabel(Canvas canvas, long millis, DateFormat df, int x) {
		int y = drawMajorTick(canvas, x);

		Date date = scratchDate;
		date.setTime(millis);
		StringBuffer sb = textBuffer;
		sb.setLength(0);
		df.format(date, sb, fieldPosition);
		String label = sb.toString();

		drawAlignedText(canvas, label, textPaint, x, y - (int) textPaint.ascent(),
				Paint.Align.CENTER);
	}

	/**
	 * Draws a 6-pixel tick below the x axis and returns the y of its lower end.
	 */
	private int drawMajorTick(Canvas canvas, int x) {
		int y = top + plotHeight;
		canvas.drawLine(x, y, x, y + 6, textPaint);
		y += 6;
		return y;
	}

	private void drawXAxis(Canvas canvas) {
		// Months are labelled by year, while weeks and days are labelled by month. Any other
		// period throws.
		switch (period) {
		case Calendar.MONTH:
			drawYearTicks(canvas);
			break;
		case Calendar.WEEK_OF_YEAR:
			drawWeekTicks(canvas);
			break;
		case Calendar.DAY_OF_YEAR:
			drawMonthTicks(canvas);
			break;
		case Calendar.HOUR_OF_DAY:
			drawHourTicks(canvas);
			break;
		default:
			throw new RuntimeException(String.valueOf(period));
		}
	}

	private String getXAxisLabel() {
		Resources res = getResources();
		String xLabel;
		switch (period) {
		case Calendar.MONTH:
			xLabel = res.getString(StringIds.monthAxis);
			break;
		case Calendar.WEEK_OF_YEAR:
			xLabel = res.getString(StringIds.weekAxis);
			break;
		case Calendar.DAY_OF_YEAR:
			xLabel = res.getString(StringIds.dayAxis);
			break;
		case Calendar.HOUR_OF_DAY:
			xLabel = res.getString(StringIds.hourAxis);
			break;
		default:
			throw new RuntimeException(String.valueOf(period));
		}
		return xLabel;
	}

	/**
	 * Snaps the calendar to midnight on the first day of the month that holds latest. It then
	 * steps back one month at a time, placing a labelled tick at each month start until it passes
	 * earliest.
	 */
	private void drawMonthTicks(Canvas canvas) {
		long latestMillis = Statistic.indexToMillis(latest, period);
		long earliestMillis = Statistic.indexToMillis(earliest, period);

		Calendar calendar = StatView.calendar;
		calendar.setTimeInMillis(latestMillis);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.DATE, 1);
		while (true) {
			long millis = calendar.getTimeInMillis();
			if (millis < earliestMillis)
				break;

			int index = Statistic.indexOf(millis, period);
			int x = this.toX(index);

			drawDateLabel(canvas, millis, StatView.monthFormat, x);
			
			calendar.add(Calendar.MONTH, -1);
		}
	}

	private void drawHourLabel(Canvas canvas, int hour, int x) {
		int y = drawMajorTick(canvas, x);

		String text = String.valueOf(hour);

		drawAlignedText(canvas, text, textPaint, x, y - (int) textPaint.ascent(),
				Paint.Align.CENTER);
	}

	/**
	 * The tick is only 3 pixels long, but it returns the same offset as a major tick.
	 */
	private int drawMinorTick(Canvas canvas, int x) {
		int y = top + plotHeight;
		canvas.drawLine(x, y, x, y + 3, textPaint);
		y += 6;
		return y;
	}

	private void drawHourTicks(Canvas canvas) {
		
		// Loops from earliest to latest inclusive. Hours 0, 4, 8, 12, 16 and 20 get a number, and
		// every other hour gets a short tick.
		for (int i = earliest; i <= latest; i++) {
			long millis = Statistic.indexToMillis(i, Calendar.HOUR_OF_DAY);
			int x = toX(i);

			Calendar calendar = StatView.calendar;
			calendar.setTimeInMillis(millis);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour % 4 == 0)
				drawHourLabel(canvas, hour, x);
			else
				drawMinorTick(canvas, x);

		}
	}

	/**
	 * Works like drawMonthTicks, but it snaps to January 1 and steps back by years.
	 */
	private void drawYearTicks(Canvas canvas) {
		long latestMillis = Statistic.indexToMillis(latest, period);
		long earliestMillis = Statistic.indexToMillis(earliest, period);

		Calendar calendar = StatView.calendar;
		calendar.setTimeInMillis(latestMillis);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		while (true) {
			long millis = calendar.getTimeInMillis();
			if (millis < earliestMillis)
				break;

			int index = Statistic.indexOf(millis, period);
			int x = this.toX(index);
			
			drawDateLabel(canvas, millis, StatView.yearFormat, x);
			
			calendar.add(Calendar.YEAR, -1);
		}
	}

	private void drawWeekTicks(Canvas canvas) {
		drawMonthTicks(canvas);
	}

	/**
	 * The alignment is restored afterwards because the paints are static and shared with other
	 * callers.
	 */
	private static void drawAlignedText(Canvas canvas, String text, Paint paint,
			int x, int y, Paint.Align align) {
		Paint.Align oldAlign = paint.getTextAlign();
		paint.setTextAlign(align);
		canvas.drawText(text, x, y, paint);
		paint.setTextAlign(oldAlign);
	}

	private void drawAxisLabels(Canvas canvas, String xLabel, String yLabel) {
		Paint p = gridTextPaint;
		int ascent = (int) p.ascent();
		// The unit label sits at the top left of the plot. The x label is right-aligned 8 pixels
		// from the view edge, and since ascent is negative it rests just above the x axis.
		drawAlignedText(canvas, yLabel, p, left + 4, 16, Paint.Align.LEFT);
		drawAlignedText(canvas, xLabel, p, this.getWidth() - 8, top + plotHeight
				+ ascent + 4, Paint.Align.RIGHT);
	}

	private void drawLegend(Canvas canvas) {
		int labelCount = labels.size();
		for (int i = 0; i < labelCount; i++) {
			String label = (String) labels.get(i);
			Paint paint = (Paint) paints.get(i);

			int labelWidth = (int) gridTextPaint.measureText(label);
			int legendWidth = labelWidth + 16;

			// Divides the width into one equal slot per label and centres each entry in its slot.
			// With width 480 and two labels, the centres fall at 120 and 360, and each entry is
			// shifted left by half its width.
			int x = (i * 2 + 1) * this.getWidth() / (labelCount * 2)
					- legendWidth / 2;
			// The colour swatch is a 12-pixel line in the series paint, raised 4 pixels from the
			// baseline. The label text starts 4 pixels after it.
			canvas.drawLine(x, legendY - 4, x + 12, legendY - 4, paint);
			drawAlignedText(canvas, label, gridTextPaint, x + 12 + 4, legendY, Paint.Align.LEFT);
		}
	}

	private void drawYScale(Canvas canvas) {

		// Float.MIN_VALUE is the no-data value set by resetRange and used as the start of the
		// maximum searches, so no scale is drawn while it is unchanged.
		if (maximum == Float.MIN_VALUE)
			return;

		// Picks a round tick step. For maximum=250, log10(62.5) rounds to 2, giving an increment
		// of 100 and a count of 2; a count of 4 or less halves the step, so it becomes 50. A count
		// above 8 doubles it instead.
		int pow = (int) Math.round(Math.log10(maximum / 4));
		float increment = (float) Math.pow(10, pow);
		int count = (int) (maximum / increment);
		if (count > 8)
			increment *= 2;
		if (count <= 4)
			increment /= 2;

		final int YTICK_SIZE = 6;
		final int originH = 0;
		final float limitH = maximum;

		int x0 = left - originH - YTICK_SIZE;

		int i = 0;
		float h = originH;
		while (true) {
			labelBuilder.setLength(0);

			// Ticks run from 0 up to, but not including, maximum.
			int y = (int) toY(h);
			canvas.drawLine(x0, y, left - originH, y, textPaint);

			// Every second tick above the origin also gets a horizontal grid line.
			if (i > 0 && i % 2 == 0)
				canvas.drawLine(left, y, left + plotWidth, y, gridPaint);

			labelBuilder.append((int) h);
			// A step below 1 adds one decimal digit. With a step of 0.5, h=1.5 gives "1" followed
			// by (15 % 10) = 5, which reads "1.5".
			if (increment < 1) {
				labelBuilder.append('.');
				// Only shows first digit after decimal point.
				labelBuilder.append(((int) (h * 10)) % 10);
			}
			drawAlignedText(canvas, labelBuilder.toString(), textPaint, x0 - 4,
					y + 3, Paint.Align.RIGHT);

			h += increment;
			if (!(h < limitH))
				break;

			// Caps the scale at 101 ticks.
			if (i++ >= 100) // Safety net.
				break;
		}
	}

	/**
	 * Runs only once per view, because later calls return at the null check. If no series were
	 * added it leaves archives null, and onDraw then draws nothing.
	 */
	public void prepareArchives() {
		if (this.archives != null)
			return;

		int archiveCount = entries.size();
		if (archiveCount == 0)
			return;

		this.archives = new Statistic[archiveCount];
		for (int i = 0; i < archiveCount; i++) {
			StatisticStore series = (StatisticStore)entries.get(i);
			// find resolves each store to its archive for the period chosen by setPeriod.
			this.archives[i] = series.find(period);
		}

		// The sample count is taken from the first archive, and the range ends at latest. With
		// latest=500 and 30 samples, earliest is 471.
		this.sampleCount = archives[0].getSize();
		this.earliest = this.latest - this.sampleCount + 1;
		// This runs last because the subclass maximum reads sampleCount, earliest and archives.
		this.maximum = this.computeMaximum();
	}

	private void resetRange() {
		// These are placeholders until setPeriod sets latest and prepareArchives sets earliest and
		// maximum.
		this.earliest = Integer.MAX_VALUE;
		this.latest = Integer.MIN_VALUE;
		this.maximum = Float.MIN_VALUE;
	}

	protected static float maxIgnoringNaN(float a, float b) {
		// Returns the other argument when either one is NaN, so the result is NaN only when both
		// are.
		if (Float.isNaN(a)) {
			return b;
		} else if (Float.isNaN(b)) {
			return a;
		} else {
			return a > b ? a : b;
		}
	}

	public Paint getPaint(int index) {
		return (Paint) paints.get(index);
	}

	public void setPeriod(int period) {
		this.period = period;
		// The chart always ends at the period that holds the current time. This must run before
		// prepareArchives, which derives earliest from latest.
		this.latest = Statistic.indexOf(System.currentTimeMillis(), this.period);
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}
}
