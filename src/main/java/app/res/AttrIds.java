/*
 * Holds attribute resource ids as public static int fields in an abstract class, so it cannot be
 * instantiated directly. Each field's decimal value equals the hex in its name: attr7f040002 is
 * 0x7f040002 = 2130968578, and attr7f04017b is 0x7f04017b = 2130968955. The fields are not final,
 * so Java reads them at run time rather than inlining them as compile-time constants.
 */
package app.res;

// Attribute resource ids, each named after its hexadecimal id.
public abstract class AttrIds {
    /**
     * Every id in this class also occurs in StyleableIds.attrs01010057Of127, so a field's value
     * can be found in that array.
     */
    public static int attr7f040002 = 2130968578;
    public static int attr7f040003 = 2130968579;
    public static int attr7f040005 = 2130968581;
    public static int attr7f040009 = 2130968585;
    public static int attr7f04000a = 2130968586;
    public static int attr7f040018 = 2130968600;
    public static int attr7f04001c = 2130968604;
    public static int attr7f04001f = 2130968607;
    public static int attr7f040020 = 2130968608;
    public static int attr7f040028 = 2130968616;
    public static int attr7f040029 = 2130968617;
    public static int attr7f04002a = 2130968618;
    public static int attr7f040035 = 2130968629;
    public static int attr7f04004d = 2130968653;
    public static int attr7f04005c = 2130968668;
    public static int attr7f04005d = 2130968669;
    public static int attr7f040065 = 2130968677;
    public static int attr7f040067 = 2130968679;
    public static int attr7f040068 = 2130968680;
    public static int attr7f040069 = 2130968681;
    public static int attr7f04006a = 2130968682;
    public static int attr7f04006f = 2130968687;
    public static int attr7f040084 = 2130968708;
    public static int attr7f040096 = 2130968726;
    public static int attr7f04009c = 2130968732;
    public static int attr7f0400c6 = 2130968774;

    public static int attr7f0400e4 = 2130968804;
    public static int attr7f040108 = 2130968840;
    public static int attr7f040121 = 2130968865;
    public static int attr7f040122 = 2130968866;
    public static int attr7f04012e = 2130968878;
    public static int attr7f04013e = 2130968894;
    public static int attr7f040156 = 2130968918;
    public static int attr7f04017a = 2130968954;
    public static int attr7f04017b = 2130968955;
}
