package app.profile;

import com.fentavio.R;

/**
 * Holds only static int IDs of the app's raw resources and is abstract, so it is not
 * instantiated; every reader goes through the class name.
 */
public abstract class StyleIds {
    public static int levelNames = R.raw.level_names;
    public static int rank_names = R.raw.rank_names;
    public static int spectrek = R.raw.spectrek;
    public static int styleA = R.raw.style_a;
    public static int styleB = R.raw.style_b;
    public static int styleD = R.raw.style_d;
    public static int styleE = R.raw.style_e;
    public static int styleF = R.raw.style_f;
    public static int styleG = R.raw.style_g;
    public static int styleJ = R.raw.style_j;
}
