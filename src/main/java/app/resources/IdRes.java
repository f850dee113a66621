/*
 * Groups integer identifiers as public static fields that are not final, so any code can reassign
 * them at runtime. The class is abstract and declares only these fields.
 */
package app.resources;

public abstract class IdRes {
    /**
     * itemIdA through itemIdZ take consecutive values, and viewIdA through viewIdG continue the
     * same run without a gap.
     */
    public static int itemIdA = 2131296263;
    public static int itemIdB = 2131296264;
    public static int itemIdC = 2131296265;
    public static int itemIdD = 2131296266;
    public static int itemIdE = 2131296267;
    public static int itemIdF = 2131296268;
    public static int itemIdG = 2131296269;
    public static int itemIdH = 2131296270;
    public static int itemIdI = 2131296271;
    public static int itemIdJ = 2131296272;
    public static int itemIdK = 2131296273;
    public static int itemIdL = 2131296274;
    public static int itemIdM = 2131296275;
    public static int itemIdN = 2131296276;
    public static int itemIdO = 2131296277;
    public static int itemIdP = 2131296278;
    public static int itemIdQ = 2131296279;
    public static int itemIdR = 2131296280;
    public static int itemIdS = 2131296281;
    public static int itemIdT = 2131296282;
    public static int itemIdU = 2131296283;
    public static int itemIdV = 2131296284;
    public static int itemIdW = 2131296285;
    public static int itemIdX = 2131296286;
    public static int itemIdY = 2131296287;
    public static int itemIdZ = 2131296288;
    public static int viewIdA = 2131296289;
    public static int viewIdB = 2131296290;
    public static int viewIdC = 2131296291;
    public static int viewIdD = 2131296292;
    public static int viewIdE = 2131296293;
    public static int viewIdF = 2131296294;
    public static int viewIdG = 2131296295;
    /**
     * viewIdH starts a second consecutive run that skips one value between viewIdP and viewIdQ, so
     * these ids cannot be computed as an offset from viewIdH.
     */
    public static int viewIdH = 2131296593;
    public static int viewIdI = 2131296594;
    public static int viewIdJ = 2131296595;
    public static int viewIdK = 2131296596;
    public static int viewIdL = 2131296597;
    public static int viewIdM = 2131296598;
    public static int viewIdN = 2131296599;
    public static int viewIdO = 2131296600;
    public static int viewIdP = 2131296601;
    public static int viewIdQ = 2131296603;
    public static int viewIdR = 2131296604;
    public static int viewIdS = 2131296605;
}
