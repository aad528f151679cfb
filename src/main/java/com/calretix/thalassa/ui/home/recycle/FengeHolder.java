/*
 * Binds a section divider row: a title framed by the icon_line string on each side, with the
 * divider background made visible.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.view.View;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;

public class FengeHolder extends BaseViewHolder{

    private EduSohoIconTextView showTv;
    private View fenge;
    private Context context;

    public FengeHolder(View view,Context context) {
        super(view, context);
        this.context = context;
        showTv = (EduSohoIconTextView) view.findViewById(R.id.view_home_remai_goods_title_name);
        fenge = view.findViewById(R.id.view_home_remai_goods_bg);
    }

    @Override
    public void initData(Object data) {
        // String.valueOf turns null data into the text "null" rather than throwing, so the divider
        // always gets some title.
        String title = String.valueOf(data);
        showTv.setText(String.format("%s %s %s", context.getResources().getString(R.string.icon_line),title, context.getResources().getString(R.string.icon_line)));
        fenge.setVisibility(View.VISIBLE);
    }
}
