/*
 * A ViewFlipper subclass that adds nothing beyond the two standard view constructors.
 */
package com.fentavio.stats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class SwipeFlipper extends ViewFlipper {
	public SwipeFlipper(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public SwipeFlipper(Context context) {
		super(context);
	}
}
