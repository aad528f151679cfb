/*
 * Callbacks through which collection rows report taps, including cart requests with position and
 * spu_sn.
 */
package com.calretix.thalassa.ui.collection;

public interface CollectionAdapterClickListener {
    void onStatusClick(int position);
    void onItemClickToCart(int position,String spu_sn);
}
