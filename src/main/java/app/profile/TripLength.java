/*
 * Maps four trip lengths to a colour, a time window and a label. TUTORIAL has only a time window,
 * T15, the same as SHORT; getColor and getLabel throw a RuntimeException carrying its name.
 */
package app.profile;

import android.content.res.Resources;

public enum TripLength {
	TUTORIAL, SHORT, MEDIUM, LONG;

	public int getColor(Resources resources, boolean base) {
		final int colorId;
		switch (this) {
		case SHORT:
			colorId = base ? ColorIds.shortTripBase : ColorIds.shortTripAlt;
			break;
		case MEDIUM:
			colorId = base ? ColorIds.mediumTripBase : ColorIds.mediumTripAlt;
			break;
		case LONG:
			colorId = base ? ColorIds.longTripBase : ColorIds.longTripAlt;
			break;
		// Only TUTORIAL reaches this case, since it has no colour.
		default:
			throw new RuntimeException(name());
		}
		return resources.getColor(colorId);
	}

	public TimerDuration getTimeWindow() {
		switch (this) {
		case TUTORIAL:
			return TimerDuration.T15;
		case SHORT:
			return TimerDuration.T15;
		case MEDIUM:
			return TimerDuration.T45;
		case LONG:
			return TimerDuration.T120;
		// Every constant has its own case, so this is reached only by a constant with no case.
		default:
			throw new RuntimeException(name());
		}
	}

	public String getLabel(Resources resources) {
		final int stringId;
		switch (this) {
		case SHORT:
			stringId = StringIds.tripShort;
			break;
		case MEDIUM:
			stringId = StringIds.tripMedium;
			break;
		case LONG:
			stringId = StringIds.tripLong;
			break;
		// Only TUTORIAL reaches this case, since it has no label.
		default:
			throw new RuntimeException(name());
		}
		return resources.getString(stringId);
	}
}
