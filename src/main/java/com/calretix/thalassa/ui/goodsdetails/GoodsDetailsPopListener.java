/*
 * Callback through which the SKU popup adapter reports a tapped value tag.
 */
package com.calretix.thalassa.ui.goodsdetails;

public interface GoodsDetailsPopListener {
    void onSkuItemClick(int position, String attr_id, String val_id);
}
