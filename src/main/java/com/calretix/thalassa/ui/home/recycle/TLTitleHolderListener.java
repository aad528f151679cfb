/*
 * Callback for header tab taps, carrying the tab index and time type.
 */
package com.calretix.thalassa.ui.home.recycle;

/**
 * TitleHolder点击
 */

public interface TLTitleHolderListener {
    void onTypeClick(int currentPosition, String time_type);
}
