package app.profile;

import com.fentavio.R;

/**
 * Holds only static int IDs of the app's color resources and is abstract, so it is not
 * instantiated; every reader goes through the class name.
 */
public abstract class ColorIds {
    public static int alternateRouteColor = R.color.alternateRouteColor;
    public static int logHighlight = R.color.logHighlight;
    public static int logNormal = R.color.logNormal;
    public static int logWarning = R.color.logWarning;
    public static int longTripAlt = R.color.longTripAlt;
    public static int longTripBase = R.color.longTripBase;
    public static int mediumTripAlt = R.color.mediumTripAlt;
    public static int mediumTripBase = R.color.mediumTripBase;
    public static int routeColor = R.color.routeColor;
    public static int shortTripAlt = R.color.shortTripAlt;
    public static int shortTripBase = R.color.shortTripBase;
}
