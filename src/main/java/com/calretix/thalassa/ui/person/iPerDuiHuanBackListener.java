/*
 * Declares a listener interface with a single no-argument callback, onReflush.
 */
package com.calretix.thalassa.ui.person;

public interface iPerDuiHuanBackListener {
	void onReflush();
}
