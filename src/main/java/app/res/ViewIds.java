/*
 * Holds view id resources as static, non-final ints in a class that cannot be instantiated
 * directly. Each value is its name's hex read as a number, so view7f090029 = 0x7f090029 =
 * 2131296297.
 */
package app.res;

// View id resources, each named after its hexadecimal id.
public abstract class ViewIds {
    /**
     * Fields run in ascending id order, and suffixes without a field, such as 7f09002c, simply
     * have no constant.
     */
    public static int view7f090029 = 2131296297;
    public static int view7f09002a = 2131296298;
    public static int view7f09002b = 2131296299;
    public static int view7f09002e = 2131296302;
    public static int view7f09002f = 2131296303;
    public static int view7f090031 = 2131296305;
    public static int view7f090035 = 2131296309;
    public static int view7f090037 = 2131296311;
    public static int view7f090038 = 2131296312;
    public static int view7f090040 = 2131296320;
    public static int view7f090055 = 2131296341;
    public static int view7f09006e = 2131296366;
    public static int view7f090070 = 2131296368;
    public static int view7f090073 = 2131296371;
    public static int view7f090074 = 2131296372;
    public static int view7f090076 = 2131296374;
    public static int view7f0900aa = 2131296426;
    public static int view7f0900df = 2131296479;
    public static int view7f0900f4 = 2131296500;
    public static int view7f09011e = 2131296542;
    public static int view7f09011f = 2131296543;
    public static int view7f090120 = 2131296544;
    public static int view7f09012f = 2131296559;
    public static int view7f090136 = 2131296566;
    public static int view7f09013f = 2131296575;
    public static int view7f09014d = 2131296589;

    /**
     * The last field, view7f09016b, is 0x7f09016b = 2131296619, which is 322 above view7f090029.
     */
    public static int view7f090162 = 2131296610;
    public static int view7f090163 = 2131296611;
    public static int view7f090166 = 2131296614;
    public static int view7f090167 = 2131296615;
    public static int view7f090169 = 2131296617;
    public static int view7f09016b = 2131296619;
}
