/*
 * Single-method callback that reports the index of a clicked hot city.
 */
package com.calretix.thalassa.ui.pintuan;

public interface HotCityCLickListener {
    void onHotCityClick(int position);
}
