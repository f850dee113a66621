package com.fentavio.play;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.fentavio.service.SpecTrekService;

import app.profile.DrawableIds;

/**
 * Fire button whose image depends on the current mode of the button.
 * In horn mode it draws the countdown until the horn can be used again.
 */
public class FireButton extends ImageButton {
	
	private Drawable catchDrawable;
	private Drawable hornDrawable;
	private Drawable backDrawable;
	private Paint paint;
	/**
	 * Null until setMode is called. Until then onDraw draws only the base image, since null never
	 * equals HORN.
	 */
	private Mode mode;
	
	public FireButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Load pre-determined resources needed to draw fire button. Initialise the
	 * paint object which is used to draw the horn countdown.
	 */
	private void init() {
		Resources resources = this.getResources();
		this.catchDrawable = resources.getDrawable(DrawableIds.catch_button);
		this.hornDrawable = resources.getDrawable(DrawableIds.horn_button);
		this.backDrawable = resources.getDrawable(android.R.drawable.ic_delete);
		// The background resource must be a state list drawable, or this cast throws.
		this.setBackgroundDrawable((StateListDrawable) resources.getDrawable(DrawableIds.fire_button_background));
		this.paint = new Paint();
		// ARGB color: alpha 0x66 is about 40% opacity over the button image.
		this.paint.setColor(0x66FF4444);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setAntiAlias(true);
	}
	
	/**
	 * @see android.widget.ImageView#getDrawable()
	 */
	@Override
	public Drawable getDrawable() {
		return super.getDrawable();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (this.mode == Mode.HORN) {
			long lastFired = SpecTrekService.getInstance().getSession().getLastHornTime();
			long elapsedTime = System.currentTimeMillis() - lastFired;
			float width = this.getWidth();
			float height = this.getHeight();
			// The middle 60% of the view, grown by 4 px on each side. A 100x100 button gives
			// 16..84.
			RectF rect = new RectF(
					(width * 0.2F) - 4.0F,
					(height * 0.2F) - 4.0F,
					(width * 0.8F) + 4.0F,
					(height * 0.8F) + 4.0F
			);
			// Sweeps clockwise from 0 degrees, proportional to the minute used up. 15 s gives 90
			// degrees. It redraws every second until the minute has passed, then stops scheduling
			// redraws.
			if (elapsedTime < 60000) {
				canvas.drawArc(rect, 0.0F, (elapsedTime / 60000.0F) * 360.0F, true, paint);
				this.postInvalidateDelayed(1000);
			}
		}
	}

	/**
	 * Set the mode of fire button.
	 * @param mode Mode of drawing and function of the button.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
		Drawable drawable;
		switch (mode) {
			case CATCH:
				drawable = this.catchDrawable; 
				break;
			case HORN:
				drawable = this.hornDrawable; 
				break;
			case BACK:
				drawable = this.backDrawable;
				break;
			default:
				// A null mode throws on the switch before reaching here.
				throw new RuntimeException(mode.name());
		}
		this.setImageDrawable(drawable);
		
		// If horn then only allow fire if minute has elapsed
		if (mode == Mode.HORN) {
			long lastFired = SpecTrekService.getInstance().getSession().getLastHornTime();
			long elapsedTime = System.currentTimeMillis() - lastFired;
			// lastFired <= 0 means the horn was never used, so the button is enabled at once.
			this.setEnabled(lastFired <= 0 || elapsedTime >= 60000);
		} else {
			// Enable fire button for all other modes
			this.setEnabled(true);
		}
		
		// Redraw so onDraw starts or clears the countdown arc for the new mode.
		this.invalidate();
	}

	/**
	 * Mode enumeration.
	 */
	public enum Mode {
		/** Catch mode */
		CATCH,
		/** Horn mode, usable once a minute */
		HORN,
		/** Back mode */
		BACK,
	}
	

}
