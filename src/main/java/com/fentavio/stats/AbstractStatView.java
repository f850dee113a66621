/*
 * Base view that draws a chart of one or more time-bucketed series with axes, tick labels, a grid
 * and a legend. Subclasses supply the plotted data through drawContent and computeMaxValue.
 * Callers set the period, add each source with its paint and label, and then call buildSeries,
 * which turns every source into a TimeSeries and fixes the bucket range and the y maximum. onDraw
 * lays out the plot rectangle from the view size and text metrics and paints its layers in a fixed
 * order. The date helpers and paints are static and shared by every instance, and each one is
 * reset before use.
 */
package com.fentavio.stats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;

import com.fentavio.StatStrings;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

abstract public class AbstractStatView extends View {
	private static final Calendar calendar=Calendar.getInstance();
	private static final Date date=new Date();
	private static final DateFormat monthFormat=new SimpleDateFormat("MMM");
	private static final DateFormat yearFormat=new SimpleDateFormat("yyyy");
	private static final StringBuffer buffer=new StringBuffer();
	private static final FieldPosition fieldPosition=new FieldPosition(0);
	private static final Paint labelPaint;
	private static final Paint axisPaint;
	private static final Paint tickPaint;
	private static final Paint gridPaint;
	// 6: day buckets
	private int period=6;
	private int startIndex,endIndex;
	/**
	 * addSeries keeps these three lists index-aligned, so series i is drawn with paint i and
	 * labelled with label i.
	 */
	private final List sources=new ArrayList();
	private final List labels=new ArrayList();
	private final List paints=new ArrayList();
	private int bucketCount;
	private float maxValue;
	private UnitFormatter unit;
	private TimeSeries[] series;
	private final StringBuilder labelBuilder=new StringBuilder(16);
	private int plotHeight,plotWidth,plotTop,plotLeft,legendY;
	
	static {
		labelPaint=new Paint();
		labelPaint.setColor(0xffcccccc);
		labelPaint.setAntiAlias(true);
		axisPaint=new Paint();
		axisPaint.setColor(0xffffffff);
		axisPaint.setStrokeWidth(3);
		axisPaint.setAntiAlias(true);
		tickPaint=new Paint();
		tickPaint.setColor(0xffffffff);
		tickPaint.setStrokeWidth(2);
		tickPaint.setAntiAlias(true);
		gridPaint=new Paint();
		gridPaint.setColor(0x66666666);
		gridPaint.setStrokeWidth(2);
	}
	
	public AbstractStatView(Context context) {
		super(context);
		resetRange();
	}

	public AbstractStatView(Context context,AttributeSet attrs) {
		super(context,attrs);
		resetRange();
	}

	public AbstractStatView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		resetRange();
	}
	
	private void resetRange() {
		this.startIndex=Integer.MAX_VALUE;
		this.endIndex=Integer.MIN_VALUE;
		// Float.MIN_VALUE is the smallest positive float and serves as an unset marker, which
		// drawYTicks checks before drawing any y ticks.
		this.maxValue=Float.MIN_VALUE;
	}
	
	public void setPeriod(int period) {
		this.period=period;
		// Must come before buildSeries, because buildSeries derives startIndex from this end index
		// and converts the sources using the period set at that time.
		this.endIndex=TimeSeries.bucketIndex(System.currentTimeMillis(),period);
	}
	
	public void setUnit(UnitFormatter unit) {
		this.unit=unit;
	}
	
	public UnitFormatter getUnit() {
		return unit;
	}
	
	public TimeSeries[] getSeries() {
		return series;
	}
	
	public Paint getPaint(int index) {
		return (Paint)paints.get(index);
	}
	
	public void addSeries(SeriesSource source,Paint paint,String label) {
		sources.add(source);
		paints.add(paint);
		labels.add(label);
	}
	
	public void buildSeries() {
		// Builds only once, so a later setPeriod or addSeries does not rebuild the series.
		if(series==null) {
			int count=sources.size();
			if(count!=0) {
				series=new TimeSeries[count];
				for(int i=0;i<count;++i) {
					series[i]=((SeriesSource)sources.get(i)).toTimeSeries(period);
				}
				// The bucket count comes from the first series alone. With 30 buckets and an end
				// index of 129, the range runs from 100 to 129.
				bucketCount=series[0].getBucketCount();
				startIndex=endIndex-bucketCount+1;
				maxValue=computeMaxValue();
			}
		}
	}
	
	protected abstract void drawContent(Canvas canvas);
	
	protected abstract float computeMaxValue();
	
	public int getBucketCount() {
		return bucketCount;
	}
	
	public int getStartIndex() {
		return startIndex;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(series==null||series.length==0) {
			return;
		}
		String periodLabel=getPeriodLabel();
		// unit must be set before the first draw that has series.
		String unitLabel=unit.format(getResources());
		// The title row takes the text height plus 16 px and the tick-label row the text height
		// plus 6 px, and both are taken off the height left for the plot.
		final int labelHeight=(int)labelPaint.descent()-(int)labelPaint.ascent()+8*2;
		final int tickLabelHeight=(int)labelPaint.descent()-(int)labelPaint.ascent()+3*2;
		// ascent is negative, so the legend baseline sits one text ascent plus 4 px above the
		// bottom edge.
		legendY=getHeight()+(int)labelPaint.ascent()-4;
		// In a view 480 px wide the plot starts at x 54 and is 376 px wide.
		plotLeft=12+ 7*6;
		plotTop=20;
		plotWidth=getWidth()-50-4-50;
		plotHeight=getHeight()-labelHeight-plotTop-tickLabelHeight;
		// Y ticks and grid go first so the content covers them, and the axes are drawn after the
		// content so they stay on top.
		drawYTicks(canvas);
		drawContent(canvas);
		drawLabels(canvas,periodLabel,unitLabel);
		drawAxes(canvas);
		drawXTicks(canvas);
		drawLegend(canvas);
	}

	private String getPeriodLabel() {
		Resources res=getResources();
		switch(period) {
		case 6:
			return res.getString(StatStrings.statDay);
		case 3:
			return res.getString(StatStrings.statWeek);
		case 2:
			return res.getString(StatStrings.statMonth);
		case 11:
			return res.getString(StatStrings.statHour);
		default:
			// Any period other than hour, day, week or month throws.
			throw new RuntimeException(String.valueOf(period));
		}
	}

	/**
	 * A NaN on either side is skipped, not passed on: (NaN, 3) gives 3, (5, NaN) gives 5 and (2,
	 * 7) gives 7.
	 */
	protected static float nanSafeMax(float m,float p) {
		if(Float.isNaN(m)) {
			m=p;
		}
		else if(!Float.isNaN(p)) {
			if(!(m>p)) {
				m=p;
			}
		}
		return m;
	}
	
	protected int toPixelX(int index) {
		// Integer math multiplies before it divides. With start 100, 30 buckets and width 376,
		// index 115 maps to 54 + 15*376/30 = 242.
		return plotLeft+(index-startIndex)*plotWidth/bucketCount;
	}
	
	protected float toPixelY(float value) {
		// A value of 0 lands on the x axis and maxValue lands on the plot top, because screen y
		// grows downward.
		return plotTop+plotHeight-(plotHeight*value)/maxValue;
	}
	
	private void drawLabels(Canvas canvas,String periodLabel,String unitLabel) {
		int labelYOffset=(int)labelPaint.ascent();
		final int labelPad=8;
		drawText(canvas,unitLabel,labelPaint,plotLeft+4,16,Align.LEFT);
		drawText(canvas,periodLabel,labelPaint,getWidth()-labelPad,plotTop+plotHeight+labelYOffset+4,Align.RIGHT);
	}
	
	private void drawText(Canvas canvas,String text,Paint paint,int x,int y,Align align) {
		Align oldAlign=paint.getTextAlign();
		paint.setTextAlign(align);
		canvas.drawText(text,x,y,paint);
		// The paints are shared statics, so the previous alignment is put back for other callers.
		paint.setTextAlign(oldAlign);
	}

	private void drawAxes(Canvas canvas) {
		canvas.drawLine(plotLeft,plotTop,plotLeft,plotTop+plotHeight,axisPaint);
		canvas.drawLine(plotLeft,plotTop+plotHeight,plotLeft+plotWidth,plotTop+plotHeight,axisPaint);
	}
	
	private void drawYTicks(Canvas canvas) {
		if(maxValue==Float.MIN_VALUE) {
			return;
		}
		int targetDivisionCount=4;
		// The step starts as the power of ten nearest a quarter of the maximum. It is doubled if
		// that gives more than eight divisions and halved if it gives four or fewer. For a maximum
		// of 37 the step is 10, which gives 3 divisions, so it halves to 5 and the ticks run 0, 5
		// up to 35.
		float scale=(float)Math.pow(10,Math.round(Math.log10(maxValue/targetDivisionCount)));
		int divisionCount=(int)(maxValue/scale);
		if(divisionCount>targetDivisionCount*2) {
			scale*=2;
		}
		else if(divisionCount<=targetDivisionCount) {
			scale/=2;
		}
		final int tickPad=6;
		final int x0=plotLeft+0;
		final int x1=x0-tickPad;
		final int labelPad=4;
		int gridDivision=0;
		for(float value=0;;++gridDivision) {
			labelBuilder.setLength(0);
			int y=(int)toPixelY(value);
			canvas.drawLine(x1,y,x0,y,tickPaint);
			// Grid lines go at every second tick above zero, so a step of 5 puts them at 10, 20
			// and 30.
			if(gridDivision>0&&(gridDivision%2)==0) {
				canvas.drawLine(plotLeft,y,plotLeft+plotWidth,y,gridPaint);
			}
			labelBuilder.append((int)value);
			// Steps under one show one decimal place, so a maximum of 3 gives a step of 0.5 and
			// labels from 0.0 and 0.5 up to 2.5.
			if(scale<1) {
				labelBuilder.append('.');
				labelBuilder.append(((int)(value*10))%10);
			}
			drawText(canvas,labelBuilder.toString(),tickPaint,x1-labelPad,y+3,Align.RIGHT);
			value+=scale;
			// Stops at the first value that reaches the maximum, and after at most 101 ticks
			// whatever the step.
			if(!(value<maxValue)||gridDivision>=100) {
				break;
			}
		}
	}
	
	private void drawXTicks(Canvas canvas) {
		switch(period) {
		case 6:
			drawDayTicks(canvas);
			break;
		case 11:
			drawHourTicks(canvas);
			break;
		case 3:
			drawWeekTicks(canvas);
			break;
		case 2:
			drawMonthTicks(canvas);
			break;
		default:
			throw new RuntimeException(String.valueOf(period));
		}
	}
	
	private void drawHourTicks(Canvas canvas) {
		for(int i=startIndex;i<=endIndex;++i) {
			long bucketStart=TimeSeries.bucketStart(i,11);
			int x=toPixelX(i);
			calendar.setTimeInMillis(bucketStart);
			int hour=calendar.get(Calendar.HOUR_OF_DAY);
			// Every fourth hour gets a full tick with a label, and the other hours get a short
			// tick with no label.
			if(hour%4==0) {
				drawHourLabel(canvas,hour,x);
			}
			else {
				drawMinorTick(canvas,x);
			}
		}
	}
	
	private void drawHourLabel(Canvas canvas,int hour,int x) {
		int y=drawTickAt(canvas,x);
		drawText(canvas,String.valueOf(hour),tickPaint,x,y-(int)tickPaint.ascent(),Align.CENTER);
	}

	private void drawDayTicks(Canvas canvas) {
		// Labels only month starts. The calendar snaps to midnight on the first of the newest
		// bucket's month, then steps back a month at a time until it passes the oldest bucket.
		// With data from 10 January to mid-March it labels March and February, and 1 January is
		// older, so it ends the loop.
		long newest=TimeSeries.bucketStart(endIndex,period);
		long oldest=TimeSeries.bucketStart(startIndex,period);
		calendar.setTimeInMillis(newest);
		calendar.set(Calendar.MILLISECOND,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.DAY_OF_MONTH,1);
		for(;;) {
			long bucketStart=calendar.getTimeInMillis();
			if(bucketStart<oldest) {
				break;
			}
			int x=toPixelX(TimeSeries.bucketIndex(bucketStart,period));
			drawDateLabel(canvas,bucketStart,monthFormat,x);
			calendar.add(Calendar.MONTH,-1);
		}
	}

	private void drawDateLabel(Canvas canvas,long bucketStart,DateFormat format,int x) {
		int y=drawTickAt(canvas,x);
		date.setTime(bucketStart);
		buffer.setLength(0);
		// The buffer is cleared first because format appends to it.
		format.format(date,buffer,fieldPosition);
		drawText(canvas,buffer.toString(),tickPaint,x,y-(int)tickPaint.ascent(),Align.CENTER);
	}

	private void drawWeekTicks(Canvas canvas) {
		// Weekly charts reuse the month labelling of the day chart.
		drawDayTicks(canvas);
	}
	
	/**
	 * Follows the same walk as drawDayTicks, but it snaps to the first day of the year, steps back
	 * a year each time and labels each tick with the four-digit year.
	 */
	private void drawMonthTicks(Canvas canvas) {
		long newest=TimeSeries.bucketStart(endIndex,period);
		long oldest=TimeSeries.bucketStart(startIndex,period);
		calendar.setTimeInMillis(newest);
		calendar.set(Calendar.MILLISECOND,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.DAY_OF_YEAR,1);
		for(;;) {
			long bucketStart=calendar.getTimeInMillis();
			if(bucketStart<oldest) {
				break;
			}
			int x=toPixelX(TimeSeries.bucketIndex(bucketStart,period));
			drawDateLabel(canvas,bucketStart,yearFormat,x);
			calendar.add(Calendar.YEAR,-1);
		}
	}
	
	private int drawTickAt(Canvas canvas,int x) {
		int tickPad=6;
		int yTick=plotTop+plotHeight;
		canvas.drawLine(x,yTick,x,yTick+tickPad,tickPaint);
		// The returned y is the lower end of the tick, and callers subtract the negative ascent so
		// the label's top sits there.
		return yTick+tickPad;
	}
	
	private int drawMinorTick(Canvas canvas,int x) {
		int tickPad=3;
		int yTick=plotTop+plotHeight;
		canvas.drawLine(x,yTick,x,yTick+tickPad,tickPaint);
		return yTick+tickPad*2;
	}
	
	private void drawLegend(Canvas canvas) {
		int count=labels.size();
		int legendLinePad=12;
		int legendLineGap=4;
		for(int i=0;i<count;++i) {
			String label=(String)labels.get(i);
			Paint paint=(Paint)paints.get(i);
			// The width splits into one equal slot per entry, with each entry centred in its slot.
			// For two entries across 480 px the centres are 120 and 360.
			int centerX=(getWidth()*(i*2+1))/(count*2);
			// Each entry is a 12 px line in the series paint, a 4 px gap and then the label, all
			// centred as one unit.
			int startX=centerX-((int)labelPaint.measureText(label)+legendLinePad+legendLineGap)/2;
			canvas.drawLine(startX,legendY-4,startX+legendLinePad,legendY-4,paint);
			drawText(canvas,label,labelPaint,startX+legendLinePad+legendLineGap,legendY,Align.LEFT);
		}
	}
}
