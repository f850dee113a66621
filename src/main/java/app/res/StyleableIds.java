/*
 * Holds int[] tables of attribute ids, plus int fields that give positions inside them. Each
 * array's hex name matches its first element and its suffix gives its length, so attrs7f04003bOf29
 * starts with 0x7f04003b = 2130968635 and holds 29 ids. Every array lists its ids in ascending
 * order. Context.obtainStyledAttributes takes an id array of this shape, and the TypedArray it
 * returns is read by position, which is what the IndexN fields supply. All members are public,
 * static and not final, so every reader shares the same arrays and reads the values at run time.
 */
package app.res;

// Styleable attribute arrays, named after their first id and their length.
// Each field ending in IndexN holds position N within the array of the same prefix.
public abstract class StyleableIds {
    /**
     * Several ids here recur in other arrays at other positions. For example, 2130968909 is
     * position 26 here but position 4 in attrs7f04003bOf6, so an index constant is only valid with
     * the array it is named after.
     */
    public static int[] attrs7f04003bOf29 = { 2130968635, 2130968637, 2130968638, 2130968690, 2130968691,
            2130968692, 2130968693, 2130968694, 2130968695, 2130968698, 2130968711, 2130968712, 2130968733, 2130968763,
            2130968764, 2130968765, 2130968766, 2130968767, 2130968775, 2130968780, 2130968814, 2130968828, 2130968845,
            2130968860, 2130968861, 2130968906, 2130968909, 2130968944, 2130968953 };
    /**
     * Only the positions listed get a field; positions 4, 5, 6, 8, 11, 16, 18, 19, 21, 23 and 24
     * have none.
     */
    public static int attrs7f04003bOf29Index0 = 0;
    public static int attrs7f04003bOf29Index1 = 1;
    public static int attrs7f04003bOf29Index2 = 2;
    public static int attrs7f04003bOf29Index3 = 3;
    public static int attrs7f04003bOf29Index7 = 7;
    public static int attrs7f04003bOf29Index9 = 9;
    public static int attrs7f04003bOf29Index10 = 10;
    public static int attrs7f04003bOf29Index12 = 12;
    public static int attrs7f04003bOf29Index13 = 13;
    public static int attrs7f04003bOf29Index14 = 14;
    public static int attrs7f04003bOf29Index15 = 15;
    public static int attrs7f04003bOf29Index17 = 17;
    public static int attrs7f04003bOf29Index20 = 20;
    public static int attrs7f04003bOf29Index22 = 22;
    public static int attrs7f04003bOf29Index25 = 25;
    public static int attrs7f04003bOf29Index26 = 26;
    public static int attrs7f04003bOf29Index27 = 27;
    public static int attrs7f04003bOf29Index28 = 28;

    /**
     * Its single id is also the first element of attrs010100b3Of4. With one element, 0 is its only
     * valid position.
     */
    public static int[] attrs010100b3Of1 = { 16842931 };
    public static int attrs010100b3Of1Index0 = 0;

    public static int[] attrs0101013fOf1 = { 16843071 };
    public static int attrs0101013fOf1Index0 = 0;

    /**
     * Zero-length, so it defines no positions and has no IndexN field.
     */
    public static int[] emptyAttrs = {};

    /**
     * Shares five of its six ids with attrs7f04003bOf29, at different positions: 2130968763 is
     * position 3 here and 13 there, and 2130968953 is 5 here and 28 there. Position 1, holding
     * 2130968673, has no field.
     */
    public static int[] attrs7f04003bOf6 = { 2130968635, 2130968637, 2130968673, 2130968763, 2130968909,
            2130968953 };
    public static int attrs7f04003bOf6Index0 = 0;
    public static int attrs7f04003bOf6Index2 = 2;
    public static int attrs7f04003bOf6Index3 = 3;
    public static int attrs7f04003bOf6Index4 = 4;
    public static int attrs7f04003bOf6Index5 = 5;

    /**
     * No position field refers to this array.
     */
    public static int[] attrs7f0400a3Of2 = { 2130968739, 2130968776 };

    /**
     * Starts with one 0x0101 id followed by seven 0x7f04 ids, and every position from 0 to 7 has a
     * field. Its first id 16842994 is also position 1 of attrs010100d0Of3.
     */
    public static int[] attrs010100f2Of8 = { 16842994, 2130968650, 2130968651, 2130968802, 2130968803,
            2130968825, 2130968888, 2130968889 };
    public static int attrs010100f2Of8Index0 = 0;
    public static int attrs010100f2Of8Index1 = 1;
    public static int attrs010100f2Of8Index2 = 2;
    public static int attrs010100f2Of8Index3 = 3;
    public static int attrs010100f2Of8Index4 = 4;
    public static int attrs010100f2Of8Index5 = 5;
    public static int attrs010100f2Of8Index6 = 6;
    public static int attrs010100f2Of8Index7 = 7;

    /**
     * Also zero-length, but it is a separate array object from emptyAttrs, so the two compare
     * unequal with ==.
     */
    public static int[] secondEmptyAttrs = {};

    /**
     * Position 0 holds 16843033 but has no field; only positions 1 to 3 do.
     */
    public static int[] attrs01010119Of4 = { 16843033, 2130968900, 2130968942, 2130968943 };
    public static int attrs01010119Of4Index1 = 1;
    public static int attrs01010119Of4Index2 = 2;
    public static int attrs01010119Of4Index3 = 3;

    public static int[] attrs01010142Of4 = { 16843074, 2130968939, 2130968940, 2130968941 };
    public static int attrs01010142Of4Index0 = 0;
    public static int attrs01010142Of4Index1 = 1;
    public static int attrs01010142Of4Index2 = 2;
    public static int attrs01010142Of4Index3 = 3;

    /**
     * Shares its first id 16842804 with attrs01010034Of22, which is why both names begin the same.
     * Here every position from 0 to 6 has a field.
     */
    public static int[] attrs01010034Of7 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667 };
    public static int attrs01010034Of7Index0 = 0;
    public static int attrs01010034Of7Index1 = 1;
    public static int attrs01010034Of7Index2 = 2;
    public static int attrs01010034Of7Index3 = 3;
    public static int attrs01010034Of7Index4 = 4;
    public static int attrs01010034Of7Index5 = 5;
    public static int attrs01010034Of7Index6 = 6;

    /**
     * Ids 2130968749, 2130968758, 2130968922 and 2130968933 sit here at positions 16, 17, 20 and
     * 21, which have no fields. In attrs01010095Of16 they sit at positions 12 to 15, which do.
     * Position 0 has no field either.
     */
    public static int[] attrs01010034Of22 = { 16842804, 2130968630, 2130968631, 2130968632, 2130968633,
            2130968634, 2130968716, 2130968717, 2130968718, 2130968719, 2130968721, 2130968722, 2130968723, 2130968724,
            2130968734, 2130968747, 2130968749, 2130968758, 2130968784, 2130968797, 2130968922, 2130968933 };
    public static int attrs01010034Of22Index1 = 1;
    public static int attrs01010034Of22Index2 = 2;
    public static int attrs01010034Of22Index3 = 3;
    public static int attrs01010034Of22Index4 = 4;
    public static int attrs01010034Of22Index5 = 5;
    public static int attrs01010034Of22Index6 = 6;
    public static int attrs01010034Of22Index7 = 7;
    public static int attrs01010034Of22Index8 = 8;
    public static int attrs01010034Of22Index9 = 9;
    public static int attrs01010034Of22Index10 = 10;
    public static int attrs01010034Of22Index11 = 11;
    public static int attrs01010034Of22Index12 = 12;
    public static int attrs01010034Of22Index13 = 13;
    public static int attrs01010034Of22Index14 = 14;
    public static int attrs01010034Of22Index15 = 15;
    public static int attrs01010034Of22Index18 = 18;
    public static int attrs01010034Of22Index19 = 19;

    /**
     * The largest table: 127 ids. 16842839 and 16842926 come first, and the rest fall in the
     * 0x7f04 range. Counting through the rows, attrs01010057Of127Index86 reads 2130968839 and
     * Index116 reads 2130968974. Index117 to Index126 cover the last ten ids, 2130968977 to
     * 2130968986.
     */
    public static int[] attrs01010057Of127 = { 16842839, 16842926, 2130968576, 2130968577, 2130968578,
            2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
            2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597,
            2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968607, 2130968608, 2130968612, 2130968615, 2130968616, 2130968617, 2130968618, 2130968629, 2130968642,
            2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968653, 2130968654, 2130968668, 2130968669,
            2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685,
            2130968687, 2130968696, 2130968702, 2130968707, 2130968708, 2130968713, 2130968715, 2130968726, 2130968727,
            2130968729, 2130968730, 2130968732, 2130968765, 2130968774, 2130968798, 2130968799, 2130968800, 2130968801,
            2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812,
            2130968839, 2130968840, 2130968841, 2130968844, 2130968846, 2130968865, 2130968866, 2130968867, 2130968868,
            2130968873, 2130968878, 2130968880, 2130968881, 2130968893, 2130968894, 2130968918, 2130968923, 2130968924,
            2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968954,
            2130968955, 2130968956, 2130968957, 2130968974, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981,
            2130968982, 2130968983, 2130968984, 2130968985, 2130968986 };
    /**
     * Named positions exist only for 0, 1, 86 and 116 to 126; every other entry has no index
     * constant.
     */
    public static int attrs01010057Of127Index0 = 0;
    public static int attrs01010057Of127Index1 = 1;
    public static int attrs01010057Of127Index86 = 86;
    public static int attrs01010057Of127Index116 = 116;
    public static int attrs01010057Of127Index117 = 117;
    public static int attrs01010057Of127Index118 = 118;
    public static int attrs01010057Of127Index119 = 119;
    public static int attrs01010057Of127Index120 = 120;
    public static int attrs01010057Of127Index121 = 121;
    public static int attrs01010057Of127Index122 = 122;
    public static int attrs01010057Of127Index123 = 123;
    public static int attrs01010057Of127Index124 = 124;
    public static int attrs01010057Of127Index125 = 125;
    public static int attrs01010057Of127Index126 = 126;

    public static int[] attrs7f04002eOf1 = { 2130968622 };
    public static int attrs7f04002eOf1Index0 = 0;

    public static int[] attrs01010108Of4 = { 16843016, 2130968665, 2130968666, 2130968667 };
    public static int attrs01010108Of4Index0 = 0;
    public static int attrs01010108Of4Index1 = 1;
    public static int attrs01010108Of4Index2 = 2;
    public static int attrs01010108Of4Index3 = 3;

    /**
     * Its first id, 16843015, sits directly below that of attrs01010108Of4, and both tables follow
     * it with three 0x7f04 ids. Each has fields for all four positions.
     */
    public static int[] attrs01010107Of4 = { 16843015, 2130968648, 2130968655, 2130968656 };
    public static int attrs01010107Of4Index0 = 0;
    public static int attrs01010107Of4Index1 = 1;
    public static int attrs01010107Of4Index2 = 2;
    public static int attrs01010107Of4Index3 = 3;

    /**
     * Eight ids with no position fields.
     */
    public static int[] attrs7f040033Of8 = { 2130968627, 2130968628, 2130968641, 2130968676, 2130968720,
            2130968761, 2130968892, 2130968935 };

    /**
     * Its first id 16842927 also opens attrs010100afOf30. Position fields 0 to 8 cover all nine
     * entries.
     */
    public static int[] attrs010100afOf9 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968712,
            2130968714, 2130968822, 2130968885 };
    public static int attrs010100afOf9Index0 = 0;
    public static int attrs010100afOf9Index1 = 1;
    public static int attrs010100afOf9Index2 = 2;
    public static int attrs010100afOf9Index3 = 3;
    public static int attrs010100afOf9Index4 = 4;
    public static int attrs010100afOf9Index5 = 5;
    public static int attrs010100afOf9Index6 = 6;
    public static int attrs010100afOf9Index7 = 7;
    public static int attrs010100afOf9Index8 = 8;

    /**
     * Extends the single id of attrs010100b3Of1 with three more; no position field refers to it.
     */
    public static int[] attrs010100b3Of4 = { 16842931, 16842996, 16842997, 16843137 };

    public static int[] attrs010102acOf2 = { 16843436, 16843437 };
    public static int attrs010102acOf2Index0 = 0;
    public static int attrs010102acOf2Index1 = 1;

    public static int[] attrs0101000eOf6 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    public static int attrs0101000eOf6Index0 = 0;
    public static int attrs0101000eOf6Index1 = 1;
    public static int attrs0101000eOf6Index2 = 2;
    public static int attrs0101000eOf6Index3 = 3;
    public static int attrs0101000eOf6Index4 = 4;
    public static int attrs0101000eOf6Index5 = 5;

    /**
     * Positions 1, 2, 4, 5 and 6 hold five of the six ids of attrs0101000eOf6, so the same id
     * needs a different index constant in each array. For example, 16843156 is position 4 here and
     * 2 there.
     */
    public static int[] attrs01010002Of23 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968610,
            2130968624, 2130968689, 2130968769, 2130968770, 2130968831, 2130968884, 2130968958 };
    public static int attrs01010002Of23Index0 = 0;
    public static int attrs01010002Of23Index1 = 1;
    public static int attrs01010002Of23Index2 = 2;
    public static int attrs01010002Of23Index3 = 3;
    public static int attrs01010002Of23Index4 = 4;
    public static int attrs01010002Of23Index5 = 5;
    public static int attrs01010002Of23Index6 = 6;
    public static int attrs01010002Of23Index7 = 7;
    public static int attrs01010002Of23Index8 = 8;
    public static int attrs01010002Of23Index9 = 9;
    public static int attrs01010002Of23Index10 = 10;
    public static int attrs01010002Of23Index11 = 11;
    public static int attrs01010002Of23Index12 = 12;
    public static int attrs01010002Of23Index13 = 13;
    public static int attrs01010002Of23Index14 = 14;
    public static int attrs01010002Of23Index15 = 15;
    public static int attrs01010002Of23Index16 = 16;
    public static int attrs01010002Of23Index17 = 17;
    public static int attrs01010002Of23Index18 = 18;
    public static int attrs01010002Of23Index19 = 19;
    public static int attrs01010002Of23Index20 = 20;
    public static int attrs01010002Of23Index21 = 21;
    public static int attrs01010002Of23Index22 = 22;

    /**
     * Only positions 1, 5, 7 and 8 have fields.
     */
    public static int[] attrs010100aeOf9 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130968858, 2130968904 };
    public static int attrs010100aeOf9Index1 = 1;
    public static int attrs010100aeOf9Index5 = 5;
    public static int attrs010100aeOf9Index7 = 7;
    public static int attrs010100aeOf9Index8 = 8;

    /**
     * Position 1, holding 16843465, has no field. Its first id 16843126 is position 1 of
     * attrs010100b2Of5.
     */
    public static int[] attrs01010176Of3 = { 16843126, 16843465, 2130968834 };
    public static int attrs01010176Of3Index0 = 0;
    public static int attrs01010176Of3Index2 = 2;

    /**
     * A one-id table with no position field.
     */
    public static int[] attrs7f040146Of1 = { 2130968902 };

    public static int[] attrs7f040103Of2 = { 2130968835, 2130968838 };
    public static int attrs7f040103Of2Index0 = 0;
    public static int attrs7f040103Of2Index1 = 1;

    /**
     * Seventeen ids and no position fields. Its first id 16842970 is also position 1 of
     * attrs01010000Of5.
     */
    public static int[] attrs010100daOf17 = { 16842970, 16843039, 16843296, 16843364, 2130968672, 2130968688,
            2130968699, 2130968762, 2130968771, 2130968789, 2130968862, 2130968863, 2130968871, 2130968872, 2130968905,
            2130968910, 2130968975 };

    /**
     * 2130968845 at position 4 also appears in attrs7f04003bOf29 at position 22 and in
     * attrs010100afOf30 at position 17.
     */
    public static int[] attrs010100b2Of5 = { 16842930, 16843126, 16843131, 16843362, 2130968845 };
    public static int attrs010100b2Of5Index0 = 0;
    public static int attrs010100b2Of5Index1 = 1;
    public static int attrs010100b2Of5Index2 = 2;
    public static int attrs010100b2Of5Index3 = 3;
    public static int attrs010100b2Of5Index4 = 4;

    /**
     * Its third id 16843074 is also the first of attrs01010142Of4. All fourteen positions have
     * fields.
     */
    public static int[] attrs01010124Of14 = { 16843044, 16843045, 16843074, 2130968887, 2130968899, 2130968914,
            2130968915, 2130968919, 2130968936, 2130968937, 2130968938, 2130968959, 2130968960, 2130968961 };
    public static int attrs01010124Of14Index0 = 0;
    public static int attrs01010124Of14Index1 = 1;
    public static int attrs01010124Of14Index2 = 2;
    public static int attrs01010124Of14Index3 = 3;
    public static int attrs01010124Of14Index4 = 4;
    public static int attrs01010124Of14Index5 = 5;
    public static int attrs01010124Of14Index6 = 6;
    public static int attrs01010124Of14Index7 = 7;
    public static int attrs01010124Of14Index8 = 8;
    public static int attrs01010124Of14Index9 = 9;
    public static int attrs01010124Of14Index10 = 10;
    public static int attrs01010124Of14Index11 = 11;
    public static int attrs01010124Of14Index12 = 12;
    public static int attrs01010124Of14Index13 = 13;

    /**
     * Positions 6 to 9, holding 16843105 to 16843108, have no fields. Fields 12 to 15 read the
     * four 0x7f04 ids at the end.
     */
    public static int[] attrs01010095Of16 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968749, 2130968758, 2130968922,
            2130968933 };
    public static int attrs01010095Of16Index0 = 0;
    public static int attrs01010095Of16Index1 = 1;
    public static int attrs01010095Of16Index2 = 2;
    public static int attrs01010095Of16Index3 = 3;
    public static int attrs01010095Of16Index4 = 4;
    public static int attrs01010095Of16Index5 = 5;
    public static int attrs01010095Of16Index10 = 10;
    public static int attrs01010095Of16Index11 = 11;
    public static int attrs01010095Of16Index12 = 12;
    public static int attrs01010095Of16Index13 = 13;
    public static int attrs01010095Of16Index14 = 14;
    public static int attrs01010095Of16Index15 = 15;

    /**
     * Only position 1, holding 16843072, lacks a field. Ids 2130968690 to 2130968695 sit at
     * positions 5 to 10 here and at 3 to 8 in attrs7f04003bOf29.
     */
    public static int[] attrs010100afOf30 = { 16842927, 16843072, 2130968649, 2130968674, 2130968675,
            2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968814, 2130968815, 2130968819,
            2130968823, 2130968826, 2130968827, 2130968845, 2130968906, 2130968907, 2130968908, 2130968944, 2130968945,
            2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952 };
    public static int attrs010100afOf30Index0 = 0;
    public static int attrs010100afOf30Index2 = 2;
    public static int attrs010100afOf30Index3 = 3;
    public static int attrs010100afOf30Index4 = 4;
    public static int attrs010100afOf30Index5 = 5;
    public static int attrs010100afOf30Index6 = 6;
    public static int attrs010100afOf30Index7 = 7;
    public static int attrs010100afOf30Index8 = 8;
    public static int attrs010100afOf30Index9 = 9;
    public static int attrs010100afOf30Index10 = 10;
    public static int attrs010100afOf30Index11 = 11;
    public static int attrs010100afOf30Index12 = 12;
    public static int attrs010100afOf30Index13 = 13;
    public static int attrs010100afOf30Index14 = 14;
    public static int attrs010100afOf30Index15 = 15;
    public static int attrs010100afOf30Index16 = 16;
    public static int attrs010100afOf30Index17 = 17;
    public static int attrs010100afOf30Index18 = 18;
    public static int attrs010100afOf30Index19 = 19;
    public static int attrs010100afOf30Index20 = 20;
    public static int attrs010100afOf30Index21 = 21;
    public static int attrs010100afOf30Index22 = 22;
    public static int attrs010100afOf30Index23 = 23;
    public static int attrs010100afOf30Index24 = 24;
    public static int attrs010100afOf30Index25 = 25;
    public static int attrs010100afOf30Index26 = 26;
    public static int attrs010100afOf30Index27 = 27;
    public static int attrs010100afOf30Index28 = 28;
    public static int attrs010100afOf30Index29 = 29;

    /**
     * Positions 1 to 3 have no fields, and the last id 2130968934 is read through
     * attrs01010000Of5Index4.
     */
    public static int[] attrs01010000Of5 = { 16842752, 16842970, 2130968836, 2130968837, 2130968934 };
    public static int attrs01010000Of5Index0 = 0;
    public static int attrs01010000Of5Index4 = 4;

    public static int[] attrs010100d4Of3 = { 16842964, 2130968639, 2130968640 };
    public static int attrs010100d4Of3Index0 = 0;
    public static int attrs010100d4Of3Index1 = 1;
    public static int attrs010100d4Of3Index2 = 2;

    /**
     * 16842960 is also position 1 of attrs0101000eOf6 and position 2 of attrs01010002Of23.
     */
    public static int[] attrs010100d0Of3 = { 16842960, 16842994, 16842995 };
    public static int attrs010100d0Of3Index0 = 0;
    public static int attrs010100d0Of3Index1 = 1;
    public static int attrs010100d0Of3Index2 = 2;
}
