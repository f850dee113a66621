/*
 * Lets outside code supply a CanvasPainter, which onDraw calls first, before the base View
 * drawing.
 */
package com.fentavio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import painting.CanvasPainter;

public class PaintableView extends View {
    private CanvasPainter painter;

    public PaintableView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onDraw(final Canvas canvas) {
        // A local copy keeps the null check and the call on the same reference.
        final CanvasPainter painter = this.painter;
        if (painter != null) {
            painter.paint(canvas);
        }
        super.onDraw(canvas);
    }

    public void setCanvasPainter(final CanvasPainter painter) {
        this.painter = painter;
    }
}
