package app.res;

// String resource ids, each named after its hexadecimal id.
public abstract class StringIds {
    /**
     * Value matches the name's hex: 0x7f0f0004 is 2131689476.
     */
    public static int string7f0f0004 = 2131689476;
    public static int string7f0f0123 = 2131689763;
    public static int string7f0f0130 = 2131689776;
}
