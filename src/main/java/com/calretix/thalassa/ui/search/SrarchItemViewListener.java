/*
 * Callback that adds a listed product to the cart at a given position.
 */
package com.calretix.thalassa.ui.search;

public interface SrarchItemViewListener {
	void onItemClickToCart(int position, String spu_id);
}
