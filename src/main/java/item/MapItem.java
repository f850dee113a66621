package item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.opengl.Matrix;

import com.google.android.gms.maps.model.LatLng;
import com.fentavio.play.Renderer;

import app.profile.DrawableIds;
import app.profile.PlayerData;
import app.profile.StringIds;
import app.profile.TrekManager;

import java.util.List;

import details.ItemDetails;

import geo.GeoPoint;

import render.TargetDrawable;
import render.TargetHold;

/**
 * A thing of the trip on the map: a ghost at a point of the planned route (Terrain), or a
 * scattered specter or relic (ObjectFactory). Offsets and positions are meters east (x) and
 * north (y) of the circle's center.
 */
public class MapItem {
	/**
	 * The kinds of items. Ghosts and specters are alive until they are captured; relics never are.
	 * Route ghosts are mapped; relics show their own icon on the radar.
	 */
	public enum Type {
		GHOST(StringIds.itemGhost, StringIds.itemTrapped, DrawableIds.targetPrimary, 0, true, true, false, 10),
		SPECTER(StringIds.itemSpecter, StringIds.itemTrapped, DrawableIds.targetSecondary, 0, true, false, false, 5),
		RELIC(StringIds.itemRelic, StringIds.itemFound, DrawableIds.ic_star_dark, StringIds.itemRelicDetails, false, false, true, 20);

		private final int name;
		private final int capture;
		private final int icon;
		private final int details;
		private final boolean alive;
		private final boolean mapped;
		private final boolean marked;
		private final int points;

		Type(int name, int capture, int icon, int details, boolean alive, boolean mapped, boolean marked, int points) {
			this.name = name;
			this.capture = capture;
			this.icon = icon;
			this.details = details;
			this.alive = alive;
			this.mapped = mapped;
			this.marked = marked;
			this.points = points;
		}

		/**
		 * Returns the string id of the type's name.
		 */
		public int getName() {
			return name;
		}

		/**
		 * Returns the drawable id of the type's icon.
		 */
		public int getIcon() {
			return icon;
		}

		public String getCaptureMessage(Context context, MapItem item) {
			return context.getString(capture, item.getName());
		}
	}

	/**
	 * Half the height, in meters, of an item in the scanner.
	 */
	private static final float SIZE = 2f;

	private final Resources resources;
	private final TrekManager map;
	private final Type type;
	private final int order;
	private final int level;
	private final Drawable icon;
	private final PointF offset = new PointF();
	private float x;
	private float y;
	private final float[] modelMatrix = new float[16];
	private final float[] matrix = new float[16];
	private final float[] clip = new float[4];
	private final Rect screenBounds = new Rect(-1, -1, -1, -1);
	private Renderer renderer;
	// Unknown until TrekManager measures it
	private float distance = Float.MAX_VALUE;
	private boolean activated;
	private boolean finished;
	private boolean captured;
	private boolean visible;
	private int alpha = 255;
	private float rotation;

	/**
	 * order ranks the item among the trip's items; level (the route length or trip mode) scales its
	 * value.
	 */
	public MapItem(Resources resources, TrekManager map, Type type, int order, int level) {
		this.resources = resources;
		this.map = map;
		this.type = type;
		this.order = order;
		this.level = Math.max(1, level);
		// Its own state, so the alpha set by others does not reach other drawables of this image
		icon = resources.getDrawable(type.icon).mutate();
		Matrix.setIdentityM(modelMatrix, 0);
	}

	/**
	 * Returns the fix's offset in meters east (x) and north (y) of center. This undoes
	 * AbstractOverlay.offsetFromCenter: it uses the same gradients over one degree from the center.
	 */
	public static PointF project(LatLng center, Location fix) {
		final float[] results = new float[1];
		Location.distanceBetween(center.latitude, center.longitude,
				center.latitude + 1.0, center.longitude, results);
		final float metersPerLat = results[0];
		Location.distanceBetween(center.latitude, center.longitude,
				center.latitude, center.longitude + 1.0, results);
		final float metersPerLng = results[0];
		return new PointF((float) ((fix.getLongitude() - center.longitude) * metersPerLng),
				(float) ((fix.getLatitude() - center.latitude) * metersPerLat));
	}

	public Type getType() {
		return type;
	}

	public String getName() {
		return resources.getString(type.name);
	}

	public boolean isMapped() {
		return type.mapped;
	}

	public int getOrder() {
		return order;
	}

	public float getValue() {
		return type.points * level;
	}

	public float getWeight() {
		return type.points;
	}

	/**
	 * Sets the item's place in the scanner's world, which its model matrix moves it to.
	 */
	public void setPosition(float x, float y, float z) {
		this.x = x;
		this.y = y;
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, x, y, z);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Sets the item's offset on the map.
	 */
	public void setPoint(PointF point) {
		offset.set(point);
	}

	public PointF getOffset() {
		return offset;
	}

	public GeoPoint getPosition() {
		return map.getCircle().offsetFromCenter(offset.x, offset.y);
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getDistance() {
		return distance;
	}

	public boolean isInRange(PlayerData player) {
		return !captured && distance <= player.getSpotDist();
	}

	public boolean isScannable(PlayerData player) {
		return distance <= player.scanDist();
	}

	public boolean isInReach(PlayerData player) {
		return distance <= player.getReachDist();
	}

	public boolean isReachable(PlayerData player) {
		return !captured && isInReach(player);
	}

	public boolean isReady() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	/**
	 * Ends the item's activation for good.
	 */
	public void deactivate() {
		activated = false;
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * A scanner lock-on has activated the item, now or before.
	 */
	public boolean isScanned() {
		return activated || finished;
	}

	/**
	 * Identified in the scanner: scanned, or targeted by the radar.
	 */
	public boolean isIdentified() {
		return isScanned() || renderer instanceof TargetDrawable;
	}

	/**
	 * Hidden from the radar while its TargetHold holds it, and before it has a renderer.
	 */
	public boolean isHidden() {
		return renderer == null || renderer instanceof TargetHold && ((TargetHold) renderer).isHolding();
	}

	/**
	 * Revealed on the radar once the scanner has found it.
	 */
	public boolean isRevealed() {
		return isScanned();
	}

	public void capture() {
		captured = true;
	}

	public boolean isAlive() {
		return type.alive && !captured;
	}

	/**
	 * Returns how many items of this type the trip has captured.
	 */
	public int getCount() {
		int count = 0;
		final List items = map.getItems();
		for (int i = 0, m = items.size(); i < m; i++) {
			final MapItem item = (MapItem) items.get(i);
			if (item.type == type && item.captured)
				count++;
		}
		return count;
	}

	public ItemDetails getDetails() {
		return type.details == 0 ? null : new ItemDetails(resources.getText(type.details));
	}

	/**
	 * Targeted items show their target mark on the radar and relics their own icon; the others
	 * show the radar's marker.
	 */
	public boolean hasIcon() {
		return renderer instanceof TargetDrawable || type.marked;
	}

	public Drawable getIcon() {
		return renderer instanceof TargetDrawable ? (TargetDrawable) renderer : icon;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	public float[] getModelMatrix() {
		return modelMatrix;
	}

	/**
	 * The model-view matrix, which ScannerView writes each frame.
	 */
	public float[] getMatrix() {
		return matrix;
	}

	/**
	 * Projects the item's center with the model-view matrix and the projection into the viewport,
	 * and sets its screen bounds to a square of the item's size there (y down). Returns whether the
	 * bounds are on screen; an item behind the eye has none.
	 */
	public boolean project(int[] viewport, float[] projection, float[] matrix) {
		// The center in eye coordinates is the matrix's last column; the projection takes it to clip
		// coordinates (both matrices are column-major).
		for (int i = 0; i < 4; i++)
			clip[i] = projection[i] * matrix[12] + projection[4 + i] * matrix[13]
					+ projection[8 + i] * matrix[14] + projection[12 + i] * matrix[15];
		final float w = clip[3];
		if (w <= 0) {
			resetProjection();
			return false;
		}
		final float centerX = viewport[0] + (clip[0] / w + 1) / 2 * viewport[2];
		final float centerY = viewport[1] + (1 - clip[1] / w) / 2 * viewport[3];
		final float half = SIZE * projection[5] / w * viewport[3] / 2;
		screenBounds.set((int) (centerX - half), (int) (centerY - half),
				(int) (centerX + half), (int) (centerY + half));
		return screenBounds.right >= viewport[0] && screenBounds.left <= viewport[0] + viewport[2]
				&& screenBounds.bottom >= viewport[1] && screenBounds.top <= viewport[1] + viewport[3];
	}

	public void resetProjection() {
		screenBounds.set(-1, -1, -1, -1);
	}

	/**
	 * All four sides are -1 while the item has no screen position.
	 */
	public void getScreenBounds(Rect bounds) {
		bounds.set(screenBounds);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
}
