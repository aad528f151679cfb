/*
 * Row holder that ignores the object passed to initData, leaving its inflated layout exactly as
 * created.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.view.View;

public class TLTabTopHolder extends BaseViewHolder {
    private Context context;


    public TLTabTopHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
    }


    @Override
    public void initData(Object info) {

    }


}
