package com.fentavio.play;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.fentavio.service.SpecTrekService;

import app.profile.DimenIds;
import app.profile.DrawableIds;
import app.profile.MessagePicker;
import app.profile.PlayerData;
import app.profile.StringIds;
import app.profile.TrekManager;

import java.util.List;

import item.MapItem;

import scene.OverlayRenderer;

/**
 * This view is superimposed on top of the scanner view. It will draw screen
 * space elements such as targets.
 *
 */
public class ScannerOverlay extends View {
	/**
	 * The Rect that corresponds to the bounds of the icon in the middle of the
	 * screen.
	 */
	private final Rect iconBounds = new Rect();
	private int iconWidth;
	private int iconHeight;
	private boolean hasTarget;

	/** The target that the user is closest to looking at */
	private MapItem targetedObject;

	/** The bounding rect of a target */
	private final Rect targetRect = new Rect();

	/** The icons to use */
	private Drawable primaryIcon;
	private Drawable secondaryIcon;
	private Drawable defaultIcon;
	private Drawable highlightIcon;
	private Drawable idleIcon;

	/** Whether or not scanning is active */
	private boolean scanning;

	/** The spec trek service for this instance */
	private SpecTrekService service;

	private boolean drawn;

	private MapItem lockTarget;
	private long lockStartTime;
	private int soundId = -1;

	private final Paint textPaint = new Paint();
	private final Paint outlinePaint = new Paint();
	private final Paint backgroundPaint = new Paint();
	private final Paint gradientPaint = new Paint();
	private final Paint countdownTextPaint = new Paint();
	private final RectF progressRect = new RectF();

	private final int[] viewport = new int[4];
	private final float[] projectionMatrix = new float[16];
	private final StringBuilder distanceText = new StringBuilder(32);
	private Paint labelPaint;
	private String label;

	/**
	 * Renders the items handed to this overlay.
	 */
	private final OverlayRenderer overlayRenderer = new OverlayRenderer(this);

	/**
	 * Construct an overlay view
	 *
	 * @param context The context for this
	 * @param attrs The attribute set
	 */
	public ScannerOverlay(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Compute the angle associated with some vector (x, y)
	 *
	 * @param x The x value of the vector
	 * @param y The y value of the vector
	 * @return Angle in degrees.
	 */
	private static float computeAngle(final float x, final float y) {
		// Compute the angle of the vector
        float angleRad;
		if (x > .25f || x < -.25f) {
			if (x > 0) {
				angleRad = (float) Math.asin(y);
			} else {
				angleRad  = (float) (Math.PI - Math.asin(y));
			}
		} else if (y > 0) {
			angleRad = (float) Math.acos(x);
		} else {
			angleRad = (float) -Math.acos(x);
		}

		if (angleRad < 0) {
			angleRad += Math.PI * 2.0f;
		}

        return (float) (angleRad * 360.0f / (Math.PI * 2.0));
	}

	/**
	 * Recompute the bounds rect
	 */
	private void updateBounds() {
		// Centres the frame icon in the view; recomputed every frame so a size change is picked
		// up. Example: a 480x800 view with a 64x64 icon gives bounds (208, 368, 272, 432).
		final int width = getWidth();
		final int height = getHeight();
		final int left = (width - iconWidth) / 2;
		final int top = (height - iconHeight) / 2;
		final int right = left + iconWidth;
		final int bottom = top + iconHeight;
		iconBounds.set(left, top, right, bottom);
	}

	/**
	 * Relies on targetRect still holding this item's screen bounds, so it must run right after
	 * getScreenBounds for the same item. Among scanned items in reach whose bounds contain the
	 * screen centre, the nearest one becomes the target.
	 */
	private void considerTarget(final MapItem item) {
		boolean candidateTarget = false;
		if (item.isScanned()) {
			final PlayerData player = service.getRepository();
			final int x = getWidth() / 2;
			final int y = getHeight() / 2;
			candidateTarget |= targetRect.contains(x, y)
				&& item.isInReach(player);
			if (candidateTarget
				&& (targetedObject == null
					|| targetedObject.getDistance() > item.getDistance())) {
				targetedObject = item;
			}
		}

		// hasTarget only accumulates here; drawTargets resets it once per frame before the loop.
		hasTarget = hasTarget || candidateTarget;
	}

	/**
	 * Display a status message
	 *
	 * @param canvas The canvas to draw on
	 * @param state The current state of the service
	 * @param resources The android resources to use
	 */
	public static void drawStatus(
		final Canvas canvas,
		final int state,
		final Resources resources)
	{
		final String text;
		final int color;

		// State 2 shows the alternate message in green; every other state shows the default
		// message in red.
		if (state == 2) {
			text = resources.getString(StringIds.alternateStatus);
			color = 0xcc33aa33;
		} else {
			text = resources.getString(StringIds.defaultStatus);
			color = 0xccff3333;
		}

		final Paint textPaint = new Paint();
		textPaint.setColor(color);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// Text height is an eighth of the canvas width. The text is centred horizontally, and its
		// baseline sits at half the height.
		textPaint.setTextSize(canvas.getWidth() / 8.0f);
		final int width = (int) textPaint.measureText(text);
		canvas.drawText(
			text,
			(canvas.getWidth() - width) / 2,
			canvas.getHeight() / 2, textPaint);
	}

	/**
	 * Draw a overlay elements onto the canvas for targets. The primary job
	 * of this method is to determine which object on screen is closest to the
	 * player (absolute dead center) so that it can be highlighted.
	 *
	 * @param canvas the Canvas to draw on
	 */
	private void drawTargets(final Canvas canvas) {
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(1.0f);

		// Identify which object is targeted
		targetedObject = null;
		// Targeting is rebuilt from scratch on each frame, so a target that leaves the centre is
		// dropped on the next draw.
		hasTarget = false;

		final TrekManager map = service.getMap();
		final PlayerData player = service.getRepository();
		final float maxDistance = player.getSpotDist();
		final List<MapItem> items = map.getItems();
		final int size = items.size();
		for (int idx = 0; idx < size; ++idx) {
			final MapItem item = items.get(idx);

			final Drawable drawable;
			float rotation;

			// Pull target bounds
			item.getScreenBounds(targetRect);
			// Bounds of all -1 mean the item has no screen position, so nothing is drawn or
			// targeted for it.
			if (targetRect.left == -1
				&& targetRect.top == -1
				&& targetRect.right == -1
				&& targetRect.bottom == -1)
			{
				// Not onscreen
				continue;
			}

			if (item.isVisible()) {
				final float[] matrix = item.getMatrix();

				// Pick drawable
				if (item.isIdentified()) {
					if (item.getRenderer() instanceof render.TargetDrawable) {
						drawable = secondaryIcon;
					} else {
						drawable = primaryIcon;
					}
				} else {
					drawable = defaultIcon;
				}

				// Calculate drawable position
				// The icon is drawn square to the target's height, and its width is scaled to keep
				// the drawable's aspect ratio.
				final int height = targetRect.bottom - targetRect.top;
				final float pixelScale = (float) height / drawable
					.getIntrinsicHeight();
				final int pixelWidth = (int) (drawable
					.getIntrinsicWidth() * pixelScale);
				final int midX = (targetRect.left + targetRect.right) / 2;
				final int midY = (targetRect.top + targetRect.bottom) / 2;
				// Alpha fades with distance: 178 at distance 0, and 51 at maxDistance (0.2 * 255).
				final int alphaValue = (int) (((1.0f
					- (item.getDistance() / maxDistance)) * 0.5f + 0.2f)
					* 255.0f);

				rotation = computeAngle(matrix[8], matrix[9]);
				// Rotate the drawable around its center
				canvas.save();
				// computeAngle measures from the x axis. Subtracting from 90 turns that into a
				// canvas rotation, for example an angle of 0 rotates the icon by 90 degrees.
				rotation = 90.0f - rotation;
				canvas.rotate(rotation, midX, midY);
				drawable.setBounds(
					midX - pixelWidth / 2,
					midY - height / 2,
					midX + pixelWidth / 2,
					midY + height / 2);
				drawable.setAlpha(alphaValue);
				drawable.draw(canvas);
				canvas.restore();

				item.setAlpha(alphaValue);
				item.setRotation(rotation);

				// Set hook for a little animation
				postInvalidateDelayed(50);
			}

			// Draw the distance of the object below it
			considerTarget(item);
			// Scanned items show their distance. Unscanned items go through the lock sequence
			// below, and only one item is locked at a time.
			if (item.isScanned()) {
				distanceText.setLength(0);
				final float meters = item.getDistance();
				service.getUnitSystem().appendDistance(
					getResources(),
					distanceText,
					meters,
					true,
					false);
				final float textWidth = textPaint.measureText(
					distanceText,
					0,
					distanceText.length());
				textPaint.ascent();
				final float x = (targetRect.left + targetRect.right
					- textWidth) / 2;
				final float y = targetRect.bottom - textPaint.ascent();

				final int color;
				if (item.isInReach(player)) {
					color = Color.GREEN;
				} else {
					color = Color.RED;
				}

				textPaint.setPathEffect(null);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setColor(color);
				canvas.drawText(distanceText, 0, distanceText.length(),
					x, y, textPaint);
			} else if (lockTarget == null) {
				// If no target is locked, lock this one if it is close
				// enough
				if (!item.isScanned()
					&& item.isVisible()
					&& item.getDistance() < player.scanDist())
				{
					lockTarget = item;
					lockStartTime = System.currentTimeMillis();
				}
			} else if (lockTarget == item) {
				if (item.isScannable(player)) {
					final long delta = System.currentTimeMillis()
						- lockStartTime;
					// If we have exceeded the gestation period
					if (delta > 500) {
						// Start the sound once, activate the item after
						// four seconds
						if (soundId == -1) {
							soundId = service.getFeedback().play(0);
						}

						if (delta > 4000) {
							service.getMap().activateItem(lockTarget);
							lockTarget = null;
							soundId = -1;
						}

						drawLockProgress(canvas, (int) (delta - 500));
					}
				} else {
					// A locked item that stops being scannable loses the lock, and its sound is
					// stopped.
					lockTarget = null;

					if (soundId >= 0) {
						service.getFeedback().stop(soundId);
						soundId = -1;
					}
				}
			}
		}
	}

	private void drawFrame(final Canvas canvas) {
		final Drawable icon;

		if (hasTarget) {
			icon = highlightIcon;
		} else {
			icon = idleIcon;
		}

		icon.setBounds(iconBounds);
		icon.draw(canvas);
	}

	private void drawLockProgress(
		final Canvas canvas,
		final int delta)
	{
		final int width = canvas.getWidth() / 2;
		final int left = width / 2;
		final int top = canvas.getHeight() - 50;
		final int bottom = (int) (countdownTextPaint.getTextSize()
			+ top + 10.0f);

		progressRect.set(left, top, left + width, bottom);
		// Outline, then fill, then a gradient bar clipped to the elapsed fraction. Example: width
		// 240 and delta 1750 gives a bar 120 pixels long. The min keeps it at full width once
		// delta passes 3500.
		canvas.drawRoundRect(progressRect, 5.0f, 5.0f, outlinePaint);
		canvas.drawRoundRect(progressRect, 5.0f, 5.0f, backgroundPaint);
		progressRect.right = Math.min(progressRect.right, left + delta
			* width
				/ 3500);
		canvas.drawRoundRect(progressRect, 5.0f, 5.0f, gradientPaint);

		// Draw a bit of text
		final String explanation = getResources().getString(
			StringIds.lockProgressLabel);
		final int textWidth = (int) countdownTextPaint.measureText(
			explanation);
		final int ascent = (int) countdownTextPaint.ascent();
		final float x = left + (width - textWidth) / 2.0f;
		// Centres the label vertically in the bar from its ascent and descent.
		final float y = (top + bottom - (int) countdownTextPaint
			.descent()) / 2.0f - ascent / 2.0f;
		canvas.drawText(explanation, x, y, countdownTextPaint);
	}

	/**
	 * Hand an item to the overlay renderer.
	 *
	 * @param item The item
	 */
	public void addTarget(final MapItem item) {
		overlayRenderer.addItem(item);
	}

	/**
	 * Clear the targeted object. This is done when the object is destroyed or
	 * needs to be untargeted.
	 */
	public void clearTarget() {
		targetedObject = null;
	}

	/**
	 * Get the projection matrix
	 *
	 * @return The projection matrix
	 */
	public float[] getProjectionMatrix() {
		return projectionMatrix;
	}

	/**
	 * Get the object the user is looking at
	 *
	 * @return the MapItem that the user is pointed at
	 */
	public MapItem getTargettedObject() {
		return targetedObject;
	}

	/**
	 * Get the current view
	 *
	 * @return The viewport
	 */
	public int[] getViewport() {
		return viewport;
	}

	public boolean isDrawn() {
		return drawn;
	}

	/**
	 * Clearing drawn here, and setting it at the end of onDraw, lets ScannerView skip orientation
	 * updates until the previous frame has actually been drawn.
	 */
	@Override
	public void invalidate() {
		drawn = false;

		super.invalidate();
	}

	/**
	 * Initialize this View
	 *
	 * @param service The service instance to get data from
	 */
	public void initialize(final SpecTrekService service) {
		this.service = service;

		final Resources resources = getContext().getResources();
		final MessagePicker picker = new MessagePicker(resources)
			.addLevelMessages();

		// Load the drawable resources
		highlightIcon = resources.getDrawable(
			DrawableIds.frameHighlight);
		idleIcon = resources.getDrawable(DrawableIds.frameIdle);
		// The centre frame is sized from the idle icon. The highlight icon is drawn with the same
		// bounds.
		iconWidth = idleIcon.getMinimumWidth();
		iconHeight = idleIcon.getMinimumHeight();

		// Load paints
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(Color.BLACK);
		outlinePaint.setStrokeWidth(2.0f);
		outlinePaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(0xff999999);
		backgroundPaint.setAntiAlias(true);
		gradientPaint.setStyle(Paint.Style.FILL);
		gradientPaint.setColor(0xffccccff);
		// The gradient spans x 120 to 360, which is the bar's extent on a 480-pixel-wide canvas.
		// CLAMP keeps the end colours outside that range.
		gradientPaint.setShader(new LinearGradient(120, 0, 360, 0,
			0xffccccff, 0xff4444ff,
			Shader.TileMode.CLAMP));
		gradientPaint.setAntiAlias(true);
		countdownTextPaint.setStyle(Paint.Style.FILL);
		countdownTextPaint.setColor(Color.BLACK);
		countdownTextPaint.setAntiAlias(true);
		countdownTextPaint.setTextSize(resources
			.getDimension(DimenIds.countdownTextSize));
		textPaint.setTextSize(resources.getDimension(DimenIds.distanceTextSize));

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(resources.getDimension(DimenIds.labelTextSize));
		labelPaint.setColor(Color.WHITE);

		// Prepare drawables
		// mutate() gives this drawable its own state, so the setAlpha calls in drawTargets do not
		// change other drawables loaded from the same resource.
		primaryIcon = resources.getDrawable(
			DrawableIds.targetPrimary).mutate();
		secondaryIcon = resources.getDrawable(DrawableIds.targetSecondary);
		defaultIcon = resources.getDrawable(DrawableIds.targetDefault);

		// All set, initialized
		label = picker.pickMessage(service.getRepository().getLevel());
	}

	@Override
	public void onDraw(final Canvas canvas) {
		if (!scanning) {
			return;
		}

		final int width = getWidth();
		final int height = getHeight();

		final int[] view = viewport;
		// The projection is recomputed only when the stored viewport's size differs from the
		// view's size.
		if (view[2] != width || view[3] != height) {
			com.fentavio.object.ObjectSurface.computeProjection(width, height, view, projectionMatrix);
		}

		if (service != null) {
			if (service.isActive()) {
				// If the target is not in view, then treat it as if it
				// was lost
				if (lockTarget != null && !lockTarget.isVisible()) {
					lockTarget = null;
					if (soundId >= 0) {
						service.getFeedback().stop(soundId);
						soundId = -1;
					}
				}

				updateBounds();
				drawTargets(canvas);
				drawFrame(canvas);
				if (label != null) {
					canvas.drawText(
						label, getWidth() / 2.0f,
						getHeight() - 10, labelPaint);
				}
			} else {
				drawStatus(canvas, service.getState(), getResources());
			}
		}

		// Let the overlay renderer draw its items
		overlayRenderer.render(canvas);
		// Marks the frame complete, which allows the next sensor update to advance orientation.
		drawn = true;
	}

	public void setScanning(final boolean scan) {
		scanning = scan;
		if (!scan) {
			// Leaving scan mode drops any lock and stops its sound, so the countdown restarts the
			// next time scanning begins.
			lockTarget = null;
			if (soundId >= 0) {
				service.getFeedback().stop(soundId);
				soundId = -1;
			}
		}
	}
}
