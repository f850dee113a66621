/*
 * Holds public static integer index values and arrays of attribute ids, one array per group. The
 * index fields run from 1 to 10 in order.
 */
package app.ids;

// Attribute index values and attribute id arrays.
public abstract class AttrIds
{
    public static int index1 = 1;
    public static int index2 = 2;
    public static int index3 = 3;
    public static int index4 = 4;
    public static int index5 = 5;
    public static int index6 = 6;
    public static int index7 = 7;
    public static int index8 = 8;
    public static int index9 = 9;
    public static int index10 = 10;

    /**
     * Has no initializer, so it holds 0.
     */
    public static int nullIndex;

    /**
     * The first id here is also the first id of attrGroup7.
     */
    public static int[] attrGroup1 = new int[] { 16843173, 16843551, 16844359, 2130968623, 2130968783 };
    public static int[] attrGroup2 = new int[] { 2130968782, 2130968903 };
    /**
     * Seven ids.
     */
    public static int[] attrGroup3 = new int[] { 16842931, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796 };
    public static int[] attrGroup4 = new int[] { 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756 };
    /**
     * Ten ids, the largest group apart from attrGroup6 (twelve) and attrGroup8 (eleven).
     */
    public static int[] attrGroup5 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968748, 2130968757, 2130968758, 2130968759, 2130968962 };
    public static int[] attrGroup6 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static int[] attrGroup7 = new int[] { 16843173, 16844052 };
    public static int[] attrGroup8 = new int[] { 16842948, 16842993, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968790, 2130968869, 2130968891, 2130968901 };
}
