/*
 * Draws a transparent layer over a Google map: the tracked route, a scale bar, the world circle,
 * an expanding pulse, item markers, a status notice when the service is inactive and a label at
 * the bottom. It must get initialize() to bind the service and its world and build the paints,
 * then setGoogleMap() before onDraw draws anything. The world calls back through ItemListener, and
 * camera moves call back through the map listeners; each one only invalidates the view, so all
 * drawing happens in onDraw with the current projection.
 */
package com.fentavio.play;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.fentavio.service.SpecTrekService;

import app.profile.ColorIds;
import app.profile.DimenIds;
import app.profile.DrawableIds;
import app.profile.ItemListener;
import app.profile.MessagePicker;
import app.profile.Overlay;
import app.profile.StringIds;
import app.profile.TrekManager;
import app.profile.UnitFormat;

import geo.GeoPoint;

import item.MapItem;

import route.Route;
import route.RoutePoint;

public class RadarOverlay extends View
	implements ItemListener
{
	private MapView mapView;
	private GoogleMap googleMap;
	private SpecTrekService service;
	private TrekManager world;
	private Drawable defaultMarker;
	private Paint fillPaint;
	private Paint pulsePaint;
	private GeoPoint pulseCenter;
	private float pulseRadius;
	/**
	 * A value of -1 means no pulse is running; startPulse sets the start time and drawPulse resets
	 * it to -1 once the pulse has finished.
	 */
	private long pulseStartTime = -1;
	private float minScaleBarWidth;
	private Drawable scaleBarBackground;
	private Drawable markerShadow;
	private Path routePath;
	private Paint routePaint;
	private Paint scaleBarPaint;
	/**
	 * A buffer reused on every frame; the world copies its items into it and onDraw stops at the
	 * first null entry.
	 */
	private final MapItem[] visibleItems = new MapItem[256];
	private final StringBuilder textBuilder = new StringBuilder(32);
	private String labelText;
	private Paint labelPaint;
	/**
	 * Candidate scale bar lengths in meters, in ascending order; each index matches the same index
	 * in metricLabels.
	 */
	private static final int metricDistances[] =
	{
		10, 20, 50, 100, 200, 500,
		1000, 2000, 5000, 10000, 20000, 50000,
		100000, 200000, 500000, 1000000, 2000000, 5000000,
		10000000, 20000000, 50000000
	};

	/**
	 * Imperial steps stored in meters so the same search loop works; for example 1609 is one mile,
	 * which matches "1 mi" at the same index in imperialLabels.
	 */
	private static final int imperialDistances[] =
	{
		30, 61, 152, 305, 610, 1609,
		3219, 8047, 16090, 32190, 80470, 160900,
		321900, 804700, 1609000, 3219000, 8047000, 16090000,
		32190000, 80470000
	};

	private static final String metricLabels[] =
	{
		"10 m", "20 m", "50 m", "100 m", "200 m", "500 m",
		"1 km", "2 km", "5 km", "10 km", "20 km", "50 km",
		"100 km", "200 km", "500 km", "1000 km", "2000 km", "5000 km",
		"10000 km", "20000 km", "50000 km"
	};

	private static final String imperialLabels[] =
	{
		"100 ft", "200 ft", "500 ft", "1000 ft", "2000 ft", "1 mi",
		"2 mi", "5 mi", "10 mi", "20 mi", "50 mi", "100 mi",
		"200 mi", "500 mi", "1000 mi", "2000 mi", "5000 mi", "10000 mi",
		"20000 mi", "50000 mi"
	};

	public RadarOverlay(Context context, AttributeSet set)
	{
		super(context, set);
	}

	private void redraw()
	{
		invalidate();
	}

	/**
	 * Draws one frame of a pulse that grows over 7 seconds and then schedules the next frame about
	 * every 200 ms until the pulse is finished.
	 */
	private void drawPulse(Canvas canvas, Projection projection)
	{
		if (pulseStartTime == -1)
			return;

		// compute the elapsed time of the animation
		long elapsed = System.currentTimeMillis() - pulseStartTime;
		int duration = 7000;
		// Once the pulse has run too long, it is turned off and no further frames are scheduled.
		if (elapsed > duration) {
			pulseStartTime = -1;
			return;
		}

		Point center = projection.toScreenLocation(pulseCenter.toLatLng());
		// The radius grows linearly from 10 to pulseRadius in world units; for example, with
		// pulseRadius 1010 and elapsed 3500, the radius is 10 + 1000 * 3500 / 7000 = 510.
		float radius = 10 + (pulseRadius - 10) * elapsed / duration;
		if (radius > 0) {
			// get the related screen length of the pulse circle
			Overlay circle = world.getCircle();
			PointF position = world.getPosition();
			// The world radius is turned into screen pixels by projecting a point that radius away
			// in y and measuring the vertical pixel gap, with at least 5 px so the circle stays
			// visible.
			GeoPoint offset = circle.offsetFromCenter(position.x, position.y + radius);
			Point edge = projection.toScreenLocation(offset.toLatLng());
			float length = Math.max(5, center.y - edge.y);

			pulsePaint.setColor(0x66CC3333);
			canvas.drawCircle(center.x, center.y, length, pulsePaint);
		}
		// Requesting a redraw here is what drives the animation, because nothing else invalidates
		// the view while the map is still.
		postInvalidateDelayed(200);
	}

	private void drawMarker(Canvas canvas, MapItem item, Projection projection)
	{
		Drawable drawable =
			item.hasIcon() ? item.getIcon() : defaultMarker;

		// Shifts the point by half the drawable's minimum size so the icon is centered on the item
		// position.
		Point position = projection.toScreenLocation(item.getPosition().toLatLng());
		int width = drawable.getMinimumWidth();
		int height = drawable.getMinimumHeight();
		position.x -= width/2;
		position.y -= height/2;

		// render a shadow if this is the satellite mode
		if (googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
			// The shadow extends 4 px past the icon on each side and is drawn first so the icon
			// covers it.
			markerShadow.setBounds(position.x - 4, position.y - 4,
								   position.x + width + 4, position.y + height + 4);
			markerShadow.draw(canvas);
		}

		drawable.setBounds(position.x,
						   position.y,
						   position.x + width,
						   position.y + height);
		drawable.draw(canvas);
	}

	/**
	 * Chooses the shortest step from the unit table whose screen length is at least
	 * minScaleBarWidth, then draws the bar and its localized label in the top-left area.
	 */
	private void drawScaleBar(Canvas canvas, Projection projection)
	{
		Overlay overlay = world.getCircle();

		int[] distances = (service.getUnitSystem() == UnitFormat.METRIC) ?
			metricDistances : imperialDistances;

		// get the left side point of the scale bar
		int x = 60;
		// Since ascent() is negative, y puts the bar 12 px plus one text height below the top,
		// which leaves room for the label above it.
		int y = 12 - (int)(scaleBarPaint.ascent());
		Point position = new Point(x, y);
		GeoPoint origin = new GeoPoint(projection.fromScreenLocation(position));

		// find the first distances which fit into the minimum scale bar length
		int i = 0;
		Point target;
		do {
			GeoPoint offset = overlay.offsetFrom(origin, distances[i], 0);
			target = projection.toScreenLocation(offset.toLatLng());
			// For example, if 100 m spans 40 px, 200 m spans 80 px and the minimum is 64 px, the
			// loop stops at index 4 and the label is "200 m".
			if ((target.x - x) >= minScaleBarWidth) {
				break;
			}
			i++;
		} while (i < distances.length);
		// If no step is wide enough, the last step is used, and target still holds the screen
		// point computed for it.
		if (i >= distances.length) {
			i = distances.length - 1;
		}

		// use the white background in the satellite mode
		if (googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
			scaleBarPaint.setColor(Color.LTGRAY);
			scaleBarBackground.setBounds(x - 5, y - 4 + (int)(scaleBarPaint.ascent()) - 5,
										 target.x + 5, y + 5 + 5);
			scaleBarBackground.draw(canvas);
		}
		else {
			scaleBarPaint.setColor(0xFF333333);
		}

		// draw the measuring points of the scale bar
		scaleBarPaint.setStyle(Paint.Style.FILL);
		canvas.drawLine(x, y - 5, x, y + 5, scaleBarPaint);
		canvas.drawLine(target.x, y - 5, target.x, y + 5, scaleBarPaint);
		canvas.drawLine(x, y, target.x, y, scaleBarPaint);

		// draw the measuring label of the scale bar
		Resources resources = getResources();
		String label;
		if (service.getUnitSystem() == UnitFormat.METRIC) {
			label = metricLabels[i];
			// "km" is checked before "m" because "km" also contains "m"; checking "m" first would
			// replace only the letter m inside "km".
			if (label.contains("km"))
				label = label.replace("km", resources.getString(StringIds.unitKilometers));
			else if (label.contains("m"))
				label = label.replace("m", resources.getString(StringIds.unitMeters));
		}
		else {
			label = imperialLabels[i];
			if (label.contains("mi"))
				label = label.replace("mi", resources.getString(StringIds.unitMiles));
			else if (label.contains("ft"))
				label = label.replace("ft", resources.getString(StringIds.unitFeet));
		}

		// Moves the text baseline 4 px above the bar line so the label sits on top of the bar.
		y -= 4;
		int labelWidth = (int) scaleBarPaint.measureText(label);

		// Centers the label between the two ends of the bar.
		float labelX = (x + target.x - labelWidth) / 2;
		canvas.drawText(label, labelX, y, scaleBarPaint);
	}

	/**
	 * Builds the whole route as one polyline: the first point starts the path and every later
	 * point adds a segment to it; a route with no points draws an empty path.
	 */
	private void drawRoute(Canvas canvas, Projection projection, Route route, Paint paint)
	{
		if (route == null)
			return;

		// create the path of the route in this canvas
		routePath.reset();
		boolean start = true;
		for (RoutePoint point : route.getPoints()) {
			Point position = projection.toScreenLocation(point.position.toLatLng());
			if (start) {
				routePath.moveTo(position.x, position.y);
				start = false;
			}
			else {
				routePath.lineTo(position.x, position.y);
			}
		}

		canvas.drawPath(routePath, paint);
	}

	/* ItemListener methods */

	@Override
	public void onItemActivated(MapItem item)
	{
		redraw();
	}

	@Override
	public void onItemRemoved(MapItem item)
	{
		redraw();
	}

	@Override
	public void onItemUpdated(MapItem item)
	{
		redraw();
	}

	/**
	 * Stops world callbacks to this view; the view was registered in initialize.
	 */
	public void unregisterListener()
	{
		world.removeListener(this);
	}

	public TrekManager getWorld()
	{
		return world;
	}

	@Override
	public void onItemAdded(MapItem item)
	{
		redraw();
	}

	@Override
	public void onPositionChanged()
	{
		redraw();
	}

	/**
	 * Must run once before the first draw: it sets up the service, world, paints and resources
	 * that onDraw uses, and it registers the view as a world listener.
	 */
	public void initialize(MapView mapView, SpecTrekService service)
	{
		MessagePicker messages = new MessagePicker(getResources()).addRareMessages();

		this.mapView = mapView;
		fillPaint = new Paint();
		this.service = service;
		world = service.getMap();
		world.addListener(this);

		// set the default marker drawable
		defaultMarker = mapView.getContext().getResources()
			.getDrawable(DrawableIds.marker);

		// create the animation pulse paint
		pulsePaint = new Paint();
		pulsePaint.setColor(0x66FF0000);
		pulsePaint.setStyle(Paint.Style.FILL);
		pulsePaint.setAntiAlias(true);

		// paint that used within the scale bar method
		scaleBarPaint = new Paint();
		scaleBarPaint.setAntiAlias(true);
		scaleBarPaint.setStrokeWidth(2);

		Resources resources = getResources();
		scaleBarPaint.setTextSize(resources.getDimension(DimenIds.scaleBarTextSize));

		// used for the minimum scale bar width
		minScaleBarWidth = resources.getDimension(DimenIds.scaleBarMinWidth);

		// prepare the map resources
		resources = mapView.getResources();
		scaleBarBackground = resources.getDrawable(DrawableIds.scaleBarBackground);
		markerShadow = resources.getDrawable(DrawableIds.markerShadow);

		// create the position label paint
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		resources = getResources();
		labelPaint.setTextSize(resources.getDimension(DimenIds.labelTextSize));
		labelPaint.setColor(Color.BLACK);
		// The label message is chosen only once, based on the repository level at the time of
		// setup.
		labelText = messages.pickMessage(service.getRepository().getLevel());

		routePath = new Path();

		// set up the paints used for drawing routes
		routePaint = new Paint();
		routePaint.setAntiAlias(true);
		routePaint.setAlpha(100);
		routePaint.setStrokeWidth(resources.getDimension(DimenIds.routeStrokeWidth));
		routePaint.setColor(resources.getColor(ColorIds.routeColor));
		routePaint.setStyle(Paint.Style.STROKE);

		new Paint(routePaint).setStyle(Paint.Style.FILL);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(100);
		paint.setStrokeWidth(resources.getDimension(DimenIds.routeStrokeWidth));
		paint.setColor(resources.getColor(ColorIds.alternateRouteColor));
		paint.setStyle(Paint.Style.STROKE);

		new Paint(paint).setStyle(Paint.Style.FILL);
	}

	public void startPulse(GeoPoint center, float radius)
	{
		pulseCenter = center;
		pulseRadius = radius;
		pulseStartTime = System.currentTimeMillis();
		invalidate();
	}

	/**
	 * Later draws paint over earlier ones, so markers cover the circle and the pulse, and the
	 * status notice and label are drawn on top of everything.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		// Nothing is drawn until setGoogleMap has provided a map, because screen positions need
		// its projection.
		if (googleMap == null)
			return;

		Projection projection = googleMap.getProjection();

		drawRoute(canvas, projection, service.getTracker().getRoute(), routePaint);
		drawScaleBar(canvas, projection);

		// render the overlay circle
		world.getCircle().draw(canvas, projection);
		drawPulse(canvas, projection);

		// render all the important map items on the canvas
		world.copyItemsTo(visibleItems);
		for (int i=0; visibleItems[i] != null; ++i)
		{
			MapItem item = visibleItems[i];
			// A hidden item is still drawn if it has been revealed or if it has an icon.
			if (!item.isHidden() || item.isRevealed() || item.hasIcon())
				drawMarker(canvas, item, projection);
		}

		if (!service.isActive())
			ScannerOverlay.drawStatus(canvas, service.getState(), getResources());

		// draw the position label at the bottom center of the map view
		if (labelText != null) {
			int mapType = googleMap.getMapType();
			labelPaint.setColor((mapType == GoogleMap.MAP_TYPE_SATELLITE) ? Color.WHITE : Color.BLACK);
			canvas.drawText(labelText, mapView.getWidth() / 2f, mapView.getHeight() - 4, labelPaint);
		}
	}

	/**
	 * Camera move and idle callbacks invalidate the overlay, so it moves along with the map while
	 * panning and updates again when the map stops.
	 */
	public void setGoogleMap(GoogleMap googleMap)
	{
		this.googleMap = googleMap;

		// the overlay is invalidated and redrawed whenever the map viewscope has changed
		googleMap.setOnCameraMoveListener(() -> redraw());
		googleMap.setOnCameraIdleListener(() -> redraw());
	}
}
