/*
 * Row shown when the marketing tools list has no content; it binds nothing, so what it displays
 * comes only from its inflated layout, and its click and initData handlers are empty.
 */
package com.calretix.thalassa.ui.marketingtools.recycle;

import android.content.Context;
import android.view.View;

/**
 * 无数据
 */
public class MarketingToolsNoneHolder extends MarketingToolsBaseViewHolder implements View.OnClickListener {

    private Context context;

    public MarketingToolsNoneHolder(View itemView, Context mContext) {
        super(itemView, mContext);
        this.context = mContext;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData(final Object data) {

    }

}
