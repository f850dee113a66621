/*
 * Three integer values held in public static, non-final fields.
 */
package app.resources;

public abstract class StyleAttrs {
    public static int attrFirst = 2130968623;
    public static int attrSecond = 2130968783;
    public static int attrThird = 2130968830;
}
