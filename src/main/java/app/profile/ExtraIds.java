package app.profile;

/**
 * The fields are non-final, so readers see any runtime reassignment.
 */
public abstract class ExtraIds {
    public static int extraIdA = 0x7f0f00e0;
    public static int extraIdB = 0x7f0f00e1;
    public static int extraIdC = 0x7f0f00e4;
}
