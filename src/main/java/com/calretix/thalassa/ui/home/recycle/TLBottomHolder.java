/*
 * Footer row for a time-limited section. initData stores the CTimeLimitBottomBean and makes the
 * more text open TimeLimitActivity, passing the bean's time-limit type and goods type as
 * mTime_type and mGoods_type.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.CTimeLimitBottomBean;
import com.calretix.thalassa.ui.marketingtools.TimeLimitActivity;

public class TLBottomHolder extends BaseViewHolder {
    private Context context;
    private TextView moreText;

    private CTimeLimitBottomBean tlType;

    public TLBottomHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        moreText = itemView.findViewById(R.id.tl_more_bottom_text);
    }

    @Override
    public void initData(Object info) {
        tlType = (CTimeLimitBottomBean) info;
        // tlType is read when tapped, so the listener uses the bean from the latest initData call.
        // Each bind replaces the previous listener.
        moreText.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(context, TimeLimitActivity.class);
            intent.putExtra("mTime_type", tlType.getTimeLimitType());
            intent.putExtra("mGoods_type", tlType.getGoodsType());
            context.startActivity(intent);
        });
    }
}
