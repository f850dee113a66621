package com.fentavio.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fentavio.service.SpecTrekService;

import app.profile.ItemListener;
import app.profile.PlayerData;
import app.profile.StringIds;
import app.profile.TrekManager;
import app.profile.ViewIds;

import item.MapItem;

/**
 * A camera preview view that also takes in accelerometer data for orientation.
 *
 */
public class ScannerView extends FrameLayout {
	/** The service */
	private SpecTrekService service;

	/** Matrix elements for rotation matrix computatation */
	private final float[] accelerometerValues = new float[4];
	private final float[] magnetometerValues = new float[4];
	private final float[] rotationMatrix = new float[16];
	private final float[] remappedRotation = new float[16];
	private final float[] viewMatrix = new float[16];

	/** Matrices used for interpolation */
	private final float[] interpolatedMatrix = new float[16];
	private final float[] smoothedMatrix = new float[16];

	private long lastFrameTime;

	/**
	 * Axes used to remap the rotation matrix
	 * 1. X axis
	 * 2. Y axis
	 */
	private int remapX;
	private int remapY;

	/** The active view */
	private SurfaceView surfaceView;

	/** The game overlay */
	private ScannerOverlay overlay;

	/** Whether or not the camera is open */
	boolean cameraOpen;

	/** Whether or not the surface is created */
	boolean surfaceReady;

	/** The camera */
	private Camera camera;

	/** Whether or not scanning is active */
	private boolean scanning;

	private final MapItem[] targets = new MapItem[256];

	private ItemListener scanListener;

	/**
	 * Instantiate a camera preview view
	 *
	 * @param context The application context
	 * @param attrs The view attributes
	 */
	public ScannerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Find the first camera that faces back.
	 *
	 * @return The camera index, or -1 if there is none
	 */
	private int findBackCamera() {
		final int cameras = Camera.getNumberOfCameras();

		for (int camera = 0; camera < cameras; ++camera) {
			final Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(camera, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return camera;
			}
		}

		return -1;
	}

	/**
	 * Update the orientation of the scanner
	 */
	private void updateOrientation() {
		if (!scanning) {
			return;
		}

		// Compute the time
		final long time = System.currentTimeMillis();
		final float blendWeight;

		// If this is the first time, take the new matrix as is
		if (lastFrameTime == 0) {
			lastFrameTime = time;
			blendWeight = 1;
		} else {
			// Blend weight is elapsed time over 300 ms, capped at 0.15. Example: 30 ms gives 0.1,
			// and anything from 45 ms up gives 0.15.
			blendWeight = Math.min(0.15f, (time - lastFrameTime) / 300.0f);
			lastFrameTime = time;
		}

		computeRotation();

		Matrix.multiplyMM(interpolatedMatrix, 0,
			remappedRotation, 0,
			viewMatrix, 0);

		for (int idx = 0; idx < 16; ++idx) {
			smoothedMatrix[idx] += (interpolatedMatrix[idx]
				- smoothedMatrix[idx]) * blendWeight;
		}

		// Elements 8 to 10 are taken without smoothing
		smoothedMatrix[8] = interpolatedMatrix[8];
		smoothedMatrix[9] = interpolatedMatrix[9];
		smoothedMatrix[10] = interpolatedMatrix[10];

		updateTargets();
	}

	/**
	 * Update the targetted objects
	 */
	private void updateTargets() {
		final PlayerData player = service.getRepository();
		final TrekManager map = service.getMap();

		// The loop below stops at the first null entry, so the copied items must be followed by a
		// null.
		map.copyItemsTo(targets);

		int idx;
		idx = 0;
		MapItem item = targets[0];
		final int[] view = overlay.getViewport();
		final float[] projection = overlay.getProjectionMatrix();

		while (item != null) {
			boolean onscreen = false;

			// Items out of range have their projection reset and are marked invisible, whatever
			// their direction.
			if (!item.isInRange(player)) {
				item.resetProjection();
			} else {
				final float[] matrix = item.getMatrix();
				// The item's matrix is rewritten here from the smoothed view and its model matrix.
				// The overlay reads this same array when it draws.
				Matrix.multiplyMM(matrix, 0,
					smoothedMatrix, 0,
					item.getModelMatrix(), 0);
				onscreen = item.project(view, projection, matrix);
			}

			item.setVisible(onscreen);
			item = targets[++idx];
		}
	}

	/**
	 * Set the orientation of the camera
	 *
	 * @param activity The activity hosting the camera preview
	 * @param cameraId The ID of the camera
	 * @param camera The camera instance
	 */
	private void setCameraOrientation(
		final Activity activity,
		final int cameraId,
		final Camera camera)
	{
		// Figure out the orientation of the camera to the device
		final Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		// Determine the direction of the device relative to its natural state
		final Display display = activity.getWindowManager()
			.getDefaultDisplay();
		final int rotation = display.getRotation();
		int degrees = 0;

		// Resolve to a degree unit
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}

		final int orientation;

		// Rotate counter clockwise for front or clockwise for everything other
		// in comparison to the device orientation
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Mirror display
			orientation = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			// Back camera example: sensor 90 and device 90 give 0. Adding 360 keeps the value
			// non-negative before the modulo.
			orientation =
				(info.orientation - degrees + 360) % 360;
		}

		camera.setDisplayOrientation(orientation);
	}

	/**
	 * Bind this view to the overlay and initialize the overlay.
	 */
	private void bindOverlay() {
		// The overlay must be a sibling with this id in the same parent. It has to be bound before
		// any sensor setter runs, because those setters dereference overlay.
		overlay = (ScannerOverlay) ((ViewGroup) getParent())
			.findViewById(ViewIds.scannerOverlay);
		overlay.initialize(service);
	}

	/**
	 * Create the scan listener
	 */
	private void createScanListener() {
		scanListener = new ItemListener() {
			@Override
			public void onItemActivated(final MapItem item) {
				refresh();
				final String msg = getResources().getString(
					StringIds.itemActivatedToast, item.getName());
				Toast.makeText(
					getContext(), msg, Toast.LENGTH_SHORT)
					.show();
			}

			@Override
			public void onItemRemoved(final MapItem item) {
				onTargetRemoved(item);
			}

			@Override
			public void onItemUpdated(final MapItem item) {
				refresh();
			}

			@Override
			public void onItemAdded(final MapItem item) {
				refresh();
			}

			@Override
			public void onPositionChanged() {
				// Update the view matrix
				updateViewMatrix();
			}
		};
	}

	/**
	 * Set up the camera preview surface and its callbacks.
	 *
	 * @param activity The activity that owns this view
	 */
	private void setupCameraSurface(final Activity activity) {
		surfaceView = (SurfaceView) findViewById(
			ViewIds.cameraSurface);

		final SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(
				final SurfaceHolder h,
				final int format,
				final int width,
				final int height)
			{
				// If your preview can change or rotate, take care of those
				// events here. Make sure to stop the preview before resizing
				// or reformatting it.
				if (!cameraOpen) {
					return;
				}

				// There is nothing to restart without a surface; the preview is stopped before
				// settings change.
				if (h.getSurface() == null) {
					return;
				}

				// Stop preview before making changes
				try {
					camera.stopPreview();
				} catch (final Exception e) {
					// Ignore: tried to stop a non-existent preview
				}

				restartPreview(width, height);

				// Start preview with new settings
				try {
					camera.setPreviewDisplay(h);
					camera.startPreview();
				} catch (final Exception e) {
					Log.d(
						"View",
						"Error starting camera preview: "
							+ e.getMessage());
				}
			}

			@Override
			public void surfaceCreated(final SurfaceHolder holder) {
				// The surface must exist before the camera can be given a preview display, so the
				// camera is opened only from here or while the surface is ready.
				surfaceReady = true;
				openCamera(activity);
			}

			@Override
			public void surfaceDestroyed(final SurfaceHolder holder) {
				// Destroy the camera
				surfaceReady = false;
				// Releasing here frees the camera as the surface goes away. It also clears
				// cameraOpen, so a later surfaceCreated can reopen it.
				releaseCamera();
			}
		});

		// Use a push-buffer surface for the camera preview
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Compute the rotation matrix and remap it to the coordinate system.
	 */
	private void computeRotation() {
		SensorManager.getRotationMatrix(rotationMatrix, null,
			accelerometerValues, magnetometerValues);
		SensorManager.remapCoordinateSystem(rotationMatrix,
			remapX, remapY, remappedRotation);
	}

	public void onTargetAdded(final MapItem item) {
		overlay.addTarget(item);
	}

	void onTargetRemoved(final MapItem item) {
		if (overlay.getTargettedObject() == item) {
			overlay.clearTarget();
		}

		refresh();
	}

	@Override
	public void draw(final Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Attach the service and set up the camera preview
	 *
	 * @param service The service to attach to this component
     * @param activity The hosting activity
	 */
	public void start(final SpecTrekService service,
        final Activity activity)
	{
		this.service = service;

		final int rotation = activity.getWindowManager()
			.getDefaultDisplay().getRotation();
		// Remaps sensor axes so the rotation matrix follows the current screen rotation. Unlisted
		// values fall through to the ROTATION_0 mapping.
		switch (rotation) {
		case Surface.ROTATION_90:
			remapX = SensorManager.AXIS_Y;
			remapY = SensorManager.AXIS_MINUS_X;
			break;
		case Surface.ROTATION_180:
			remapX = SensorManager.AXIS_MINUS_X;
			remapY = SensorManager.AXIS_MINUS_Y;
			break;
		case Surface.ROTATION_270:
			remapX = SensorManager.AXIS_MINUS_Y;
			remapY = SensorManager.AXIS_X;
			break;
		default:
		case Surface.ROTATION_0:
			remapX = SensorManager.AXIS_X;
			remapY = SensorManager.AXIS_Y;
			break;
		}

		bindOverlay();
		setupCameraSurface(activity);
		// registerListener needs scanListener, so it must be called only after start.
		createScanListener();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public MapItem getTargetObject() {
		return overlay.getTargettedObject();
	}

	public void resetView() {
		updateViewMatrix();
	}

	public void registerListener() {
		service.getMap().addListener(scanListener);
	}

	public void unregisterListener() {
		service.getMap().removeListener(scanListener);
	}

	void updateViewMatrix() {
		final PointF pos = service.getMap().getPosition();
		Matrix.setIdentityM(viewMatrix, 0);
		// Puts the eye at the player's map position, pulled back 3 units along z.
		Matrix.translateM(viewMatrix, 0, -pos.x, -pos.y, -3);
	}

	void refresh() {
		invalidate();
	}

	void restartPreview(final int width, final int height) {
		if (cameraOpen) {
			camera.setParameters(camera.getParameters());
			camera.startPreview();
		}
	}

	void openCamera(final Activity activity) {
		// Open the camera and show the stream on the surface
		if (!cameraOpen && surfaceReady) {
			try {
				final int cameraId = findBackCamera();
				camera = Camera.open(cameraId);
				cameraOpen = true;

				setCameraOrientation(activity, cameraId, camera);

				// Assign the surface
				camera.setPreviewDisplay(surfaceView.getHolder());
				camera.startPreview();
			} catch (final Exception e) {
				System.err.println(
					"Warning: COULD NOT OPEN CAMERA!");
				e.printStackTrace();
				releaseCamera();
				camera = null;
			}
		}
	}

	/**
	 * Update the accelerometer values
	 *
	 * @param values The new acceleration values
	 */
	public void setAcceleroMeter(final float[] values) {
		// Every entry is copied, so values must hold at most four elements.
		for (int idx = 0; idx < values.length; ++idx) {
			accelerometerValues[idx] = values[idx];
		}

		// Orientation advances only after the overlay has drawn its last frame, so sensor bursts
		// do not pile up work.
		if (overlay.isDrawn()) {
			updateOrientation();
			overlay.invalidate();
		}
	}

	/**
	 * Update the magnetometer
	 *
	 * @param values The new magnetometer values
	 */
	public void setMagnetoMeter(final float[] values) {
		for (int idx = 0; idx < values.length; ++idx) {
			magnetometerValues[idx] = values[idx];
		}

		if (overlay.isDrawn() && scanning) {
			updateOrientation();
			overlay.invalidate();
		}
	}

	public void setScanning(final boolean scanning) {
		this.scanning = scanning;
		overlay.setScanning(scanning);
		overlay.invalidate();
		invalidate();
	}

	void releaseCamera() {
		if (cameraOpen) {
			// The preview is stopped before release, and the flag is cleared so openCamera can run
			// again.
			camera.stopPreview();
			camera.release();
			cameraOpen = false;
		}
	}
}
