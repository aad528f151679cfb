/*
 * Named int constants used as distinct type codes in this package, 0 through 20 plus -1 and -100.
 * No two names share a value, so each code maps back to one name.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

public interface HaiTaoTypeUtil {
    public final static int biaoti = 0;
    public final static int lunbo = 1;
    public final static int santu = 2;
    public final static int datu = 3;
    public final static int heng = 4;
    public final static int situ = 5;
    public final static int lunbo_goods = 6;
    public final static int guojia = 7;
    public final static int liangtu = 8;
    public final static int pinpai = 9;
    public final static int tag = 10;

    public final static int grid2 = 11;
    public final static int gridGoods2 = 12;
    public final static int leftrightGoods = 13;
    public final static int subpagegoods = 14;
    public final static int biaotispace = 15;
    /**
     * 19 is declared out of numeric order; only the values, not the declaration order, need to
     * stay unique.
     */
    public final static int biaotispacelow = 19;
    public final static int web = 16;
    public final static int space = 17;
    public final static int biaotilow = 18;
    public final static int timelimit = 20;

    /**
     * The negative codes lie outside the 0–20 range used by every other name.
     */
    public final static int jiewei = -1;
    public final static int jieweispace = -100;
}
