/*
 * Binds a heading row the same way as the title holder but without setting a background. Each
 * initData call wraps the item's string form in icon_line strings on both sides, separated by
 * spaces, and makes the divider view visible. Both views are looked up once in the constructor.
 */
package com.calretix.thalassa.ui.marketingtools.recycle;

import android.content.Context;
import android.view.View;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;

public class MasrketingToolsFengeHolder extends MarketingToolsBaseViewHolder {

    private Context context;
    private EduSohoIconTextView showTv;
    private View fenge;

    public MasrketingToolsFengeHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        showTv = (EduSohoIconTextView) itemView.findViewById(R.id.view_home_remai_goods_title_name);
        fenge = itemView.findViewById(R.id.view_home_remai_goods_bg);
    }

    @Override
    public void initData(Object item) {
        String title = String.valueOf(item);
        showTv.setText(String.format("%s %s %s", context.getResources().getString(R.string.icon_line), title, context.getResources().getString(R.string.icon_line)));
        fenge.setVisibility(View.VISIBLE);
    }
}
