/*
 * Declares one callback, changeToCart, which takes no arguments and returns nothing.
 */
package com.calretix.thalassa.ui.main;

public interface FragmentTabCheckListener {
	abstract public void changeToCart();
}
