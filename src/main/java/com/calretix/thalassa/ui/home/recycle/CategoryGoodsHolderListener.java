/*
 * Callback through which CategoryGoodsHolder hands its collection-counter view for the first item
 * to its owner.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.view.View;

public interface CategoryGoodsHolderListener {
    void getCollectionPosition(View collectionNum);
}
