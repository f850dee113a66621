/*
 * Holds dimension resource ids as static, non-final ints whose values equal their names' hex:
 * dimen7f070016 is 0x7f070016 = 2131165206, and dimen7f07008c is 0x7f07008c = 2131165324.
 */
package app.res;

// Dimension resource ids, each named after its hexadecimal id.
public abstract class DimenIds {
    public static int dimen7f070016 = 2131165206;
    public static int dimen7f070017 = 2131165207;

    public static int dimen7f07003b = 2131165243;
    public static int dimen7f07003c = 2131165244;
    public static int dimen7f07003d = 2131165245;
    public static int dimen7f070088 = 2131165320;
    public static int dimen7f070089 = 2131165321;
    public static int dimen7f07008b = 2131165323;
    public static int dimen7f07008c = 2131165324;
}
