package app.profile;

import com.fentavio.R;

/**
 * Holds only static int IDs of the app's dimen resources and is abstract, so it is not
 * instantiated; every reader goes through the class name.
 */
public abstract class DimenIds {
    public static int countdownTextSize = R.dimen.countdownTextSize;
    public static int distanceTextSize = R.dimen.distanceTextSize;
    public static int labelTextSize = R.dimen.labelTextSize;
    public static int routeStrokeWidth = R.dimen.routeStrokeWidth;
    public static int scaleBarMinWidth = R.dimen.scaleBarMinWidth;
    public static int scaleBarTextSize = R.dimen.scaleBarTextSize;
}
