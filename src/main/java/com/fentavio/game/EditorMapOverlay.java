/*
 * Transparent view drawn over the map that paints the arena circle with the map's projection,
 * drawing nothing until both a map and an arena are set; when keepCentered is on, each draw first
 * moves the arena to the centre of the visible region.
 */
package com.fentavio.game;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import app.profile.CircleOverlay;

public class EditorMapOverlay extends View {
   public EditorMapOverlay(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void refresh() {
      // Callers use this after changing the arena's centre or radius, since the view cannot see
      // those changes itself.
      invalidate();
   }

   public void setMap(GoogleMap aMap) {
      map = aMap;
   }

   @Override
   public void onDraw(Canvas aCanvas) {
      // the map is delivered asynchronously and may not be ready yet
      if (map == null) {
         return;
      }
      final Projection projection = map.getProjection();
      if (arena != null) {
         // Moving the arena during the draw means the circle follows the screen centre on every
         // redraw triggered by camera events.
         if (keepCentered) {
            VisibleRegion visibleRegion = projection.getVisibleRegion();
            LatLng screenCenter = visibleRegion.latLngBounds.getCenter();
            if (center == null || !center.equals(screenCenter)) {
               arena.setCenter(screenCenter);
            }
         }
         arena.draw(aCanvas, projection);
      }
   }

   public void setArena(CircleOverlay aArena) {
      arena = aArena;
      invalidate();
   }

   public void setKeepCentered(
         boolean aKeepCentered
   ) {
      keepCentered = aKeepCentered;
   }

   private CircleOverlay arena;
   private boolean keepCentered;
   private LatLng center;
   private GoogleMap map;
}
