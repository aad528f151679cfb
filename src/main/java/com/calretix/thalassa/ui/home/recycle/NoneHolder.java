/*
 * Placeholder row holder that shows only its inflated layout: initData ignores its argument and
 * onClick has an empty body.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.view.View;

public class NoneHolder extends BaseViewHolder implements View.OnClickListener {

    private Context context;


    public NoneHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
    }


    @Override
    public void initData(Object info) {
    }

    @Override
    public void onClick(View v) {

    }


}
