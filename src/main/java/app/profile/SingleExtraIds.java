/*
 * Declares one public, non-final static int identifier that callers read directly.
 */
package app.profile;

public abstract class SingleExtraIds {
    public static int extraIdSingle = 0x7f110001;
}
