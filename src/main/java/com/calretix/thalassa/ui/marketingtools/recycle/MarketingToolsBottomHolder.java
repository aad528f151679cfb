/*
 * Footer row of the marketing tools list that shows either a loading state or a no-more-data
 * message. The adapter passes a status value to initData, which parses it as an integer and hands
 * it to showStatus to set the visibilities.
 */
package com.calretix.thalassa.ui.marketingtools.recycle;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;

@SuppressWarnings("all")
public class MarketingToolsBottomHolder extends MarketingToolsBaseViewHolder {

    /**
     * Hides the base class's context field; the constructor sets both to the same context.
     */
    private Context context;

    /**
     * 底部string
     */
    private TextView bottomToast;

    /**
     * 空白
     */
    private TextView home_bottom_kongbai;

    /**
     * 没有更多
     */
    private TextView home_nodata;
    private Button bottonAll;
    private RelativeLayout pbLayer;

    private int status;

    public MarketingToolsBottomHolder(View itemView, Context mContext) {
        super(itemView, mContext);
        this.context = mContext;
        bottomToast = (TextView) itemView.findViewById(R.id.home_bottom_add);
        home_bottom_kongbai = (TextView) itemView.findViewById(R.id.home_bottom_kongbai);
        home_nodata = (TextView) itemView.findViewById(R.id.home_nodata);
        bottonAll = (Button) itemView.findViewById(R.id.home_bottom_all_goods);
        pbLayer = (RelativeLayout) itemView.findViewById(R.id.home_bottpn_add_goods_progress);

    }

    @Override
    public void initData(Object data) {
        // The status arrives as an Object, such as an Integer from the adapter; its text must
        // parse as an int, or Integer.parseInt throws NumberFormatException.
        status = Integer.parseInt(data.toString());
        showStatus();
    }

    private void showStatus() {
        // The all-goods button and the blank text stay hidden in both states, and everything is
        // reset first so a rebound footer does not keep views from its previous state.
        bottonAll.setVisibility(View.GONE);
        home_nodata.setVisibility(View.GONE);
        home_bottom_kongbai.setVisibility(View.GONE);

        // Status 1 shows the loading text with the progress layer; any other value, such as 0,
        // shows the no-data text instead.
        if (status == 1) {
            bottomToast.setText(context.getString(R.string.home_look_int));
            bottomToast.setVisibility(View.VISIBLE);
            pbLayer.setVisibility(View.VISIBLE);
        } else {
            bottomToast.setVisibility(View.GONE);
            home_nodata.setVisibility(View.VISIBLE);
            pbLayer.setVisibility(View.GONE);
        }
    }

}
