/*
 * Makes the progress bar measure to exactly the sizes carried by the parent's specs, whatever
 * their mode. A 300px AT_MOST width therefore measures as 300px.
 */
package com.fentavio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class Progress extends ProgressBar {
    public Progress(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected synchronized void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec));
    }
}
