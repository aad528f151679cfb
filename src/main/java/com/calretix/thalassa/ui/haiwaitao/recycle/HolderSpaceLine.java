/*
 * Placeholder row holder whose initData ignores its data, so the row shows only what its layout
 * draws.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calretix.thalassa.model.haiwaitao.CHWTTitle;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;

public class HolderSpaceLine extends BaseViewHolder {
    private Context context;


    private CHWTTitle mTitle;
    private TextView txtHWTTitleName;
    private View vFenxian;


    public HolderSpaceLine(View itemView, Context context) {
        super(itemView, context);
        this.context = context;

    }

    @Override
    public void initData(Object data) {


    }
}
