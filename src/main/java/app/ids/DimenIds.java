/*
 * Three dimension ids held as static fields, with consecutive values.
 */
package app.ids;

// Dimension resource ids.
public abstract class DimenIds
{
    public static int dimen1 = 2131165275;
    public static int dimen2 = 2131165276;
    public static int dimen3 = 2131165277;

}
