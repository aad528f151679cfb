/*
 * Common base for the marketing tools list holders: it keeps the context for subclasses and gives
 * the adapter one initData(Object) entry point for binding any row, which does nothing unless a
 * subclass overrides it.
 */
package com.calretix.thalassa.ui.marketingtools.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 营销工具ViewHolder的基类
 */
public class MarketingToolsBaseViewHolder extends RecyclerView.ViewHolder {

    protected Context context;


    public MarketingToolsBaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public void initData(Object data){

    }
}
