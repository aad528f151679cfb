/*
 * Declares five distinct int constants in one interface so other classes can share these codes.
 */
package com.calretix.thalassa.ui.pintuan.pintuanmain.recycle;

public interface PinTuanTypeUtil {

    public static final int biaoti = 0x00;
    public static final int lunbo = 0x01;
    public static final int situ = 0x02;
    public static final int goods = 0x03;
    public static final int web = 0x10;

}
