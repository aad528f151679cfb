package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the home-style RecyclerView rows: the adapter hands each row its payload through
 * initData.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    /**
     * Does nothing by default; subclasses bind the payload that the adapter stores for the row.
     */
    public void initData(Object data) {
    }
}
