/*
 * Binds a section heading row. The constructor sets the row background colour once. Each initData
 * call frames the item's string form between two icon_line strings and shows the divider view.
 */
package com.calretix.thalassa.ui.marketingtools.recycle;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;

public class MarketingToolsTitleHolder extends MarketingToolsBaseViewHolder {

    private Context context;
    private EduSohoIconTextView showTv;
    private View fenge;
    private RelativeLayout back_gd;

    public MarketingToolsTitleHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        back_gd = (RelativeLayout) itemView.findViewById(R.id.back_gd);
        back_gd.setBackgroundColor(context.getResources().getColor(R.color.content_back));
        showTv = (EduSohoIconTextView) itemView.findViewById(R.id.view_home_remai_goods_title_name);
        fenge = itemView.findViewById(R.id.view_home_remai_goods_bg);

    }

    @Override
    public void initData(Object item) {
        // String.valueOf accepts any item, so a title "Hot" renders as icon, space, "Hot", space,
        // icon.
        String title = String.valueOf(item);
        showTv.setText(String.format("%s %s %s", context.getResources().getString(R.string.icon_line), title, context.getResources().getString(R.string.icon_line)));
        fenge.setVisibility(View.VISIBLE);
    }
}
