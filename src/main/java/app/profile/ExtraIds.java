/*
 * Declares three public, non-final static int identifiers for theme variants.
 */
package app.profile;

public abstract class ExtraIds {
    public static int themeLong = 0x7f0f00e0;
    public static int themeMedium = 0x7f0f00e1;
    public static int themeShort = 0x7f0f00e4;
}
