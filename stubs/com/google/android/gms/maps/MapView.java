// A stand-in for the Google Maps library class com.google.android.gms.maps.MapView, written for this
// project: a plain View that fills itself with one plain colour (a light one for the normal map type,
// a dark one for satellite, so the overlays' labels stay readable). It draws no map, fetches nothing,
// and its lifecycle calls have nothing to do. It owns one GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MapView extends View
{
	private static final int NORMAL_COLOR = 0xFFE8E4D8;
	private static final int SATELLITE_COLOR = 0xFF2E3B2C;

	private final GoogleMap map;

	public MapView(Context context, GoogleMapOptions options)
	{
		super(context);
		map = new GoogleMap(this, options);
	}

	/** Hands the map to the callback on the main thread, after the caller's current work. */
	public void getMapAsync(OnMapReadyCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
	}

	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onStart()
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onStop()
	{
	}

	public void onDestroy()
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? SATELLITE_COLOR : NORMAL_COLOR);
	}
}
