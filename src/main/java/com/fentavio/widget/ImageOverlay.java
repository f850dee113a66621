/*
 * Draws only its background drawable, faded by an opacity that is read from the layout_weight
 * attribute when the view is constructed. On every pass, draw applies that opacity and sizes the
 * drawable to the view.
 */
package com.fentavio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ImageOverlay extends View {
    /**
     * Stays 0 when attrs is null or no layout_weight is present, and 0 turns into setAlpha(0).
     */
    private float alpha;

    public ImageOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    // The layout_weight attribute doubles as the overlay's opacity (0..1).
    private void readAttributes(final AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        final int length = attrs.getAttributeCount();
        for (int i = 0; i < length; i++) {
            final String name = attrs.getAttributeName(i);

            if (name == null) {
                continue;
            }

            else if ("layout_weight".equals(name)) {
                // Reads the value at position i and falls back to 0. If the name occurs more than
                // once, the last one read wins.
                alpha = attrs.getAttributeFloatValue(i, 0);
            }
        }
    }

    /**
     * Replaces View.draw entirely, so only the background is painted, stretched to the view's
     * size; an alpha of 0.5 gives 127.
     */
    @Override public void draw(final Canvas canvas) {
        final Drawable drawable = getBackground();
        drawable.setAlpha((int)(255 * alpha));

        final int[] xy = new int[2];
        getLocationOnScreen(xy);

        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
