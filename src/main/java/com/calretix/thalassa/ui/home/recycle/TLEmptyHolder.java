/*
 * Row holder that keeps its context and binds nothing, so the row shows only the layout it was
 * inflated with.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.view.View;

public class TLEmptyHolder extends BaseViewHolder {
    private Context context;


    public TLEmptyHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
    }


    @Override
    public void initData(Object info) {

    }


}
