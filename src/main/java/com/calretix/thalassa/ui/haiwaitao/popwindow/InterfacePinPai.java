/*
 * One callback, setSearchType, with no arguments and no result.
 */
package com.calretix.thalassa.ui.haiwaitao.popwindow;

public interface InterfacePinPai {
    void setSearchType();
}
