/*
 * Drives a scrolling marquee from a list of MHomeBeanBase items. onCreateView inflates one row
 * layout, and onBindView fills the row's two text lines from the item at the given position and
 * makes a tap open that item's URL. updateDataList passes a new list to the base adapter through
 * setData, so rows bound later read from the list supplied last.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.utils.ComFunc;
import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;

import java.util.List;

public class MarqueeViewAdapter extends XMarqueeViewAdapter<MHomeBeanBase> {
    private Context mContext;

    public MarqueeViewAdapter(List<MHomeBeanBase> datas, Context mContext) {
        super(datas);
        this.mContext = mContext;
    }

    public void updateDataList(List<MHomeBeanBase> datas) {
        setData(datas);
    }

    @Override
    public View onCreateView(XMarqueeView parent) {
        // With a null root, the root attributes from the item layout's XML are not turned into
        // layout params here.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marqueeview, null);
    }

    @Override
    public void onBindView(View parent, View view, final int position) {
        TextView tvOne = view.findViewById(R.id.marquee_tv_one);
        TextView tvtwo = view.findViewById(R.id.marquee_tv_two);
        tvOne.setText(" ●  " + mDatas.get(position).getMsg1());
        tvtwo.setText(" ●  " + mDatas.get(position).getMsg2());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from mDatas when the row is tapped, not when it is bound, and a
                // null or empty URL makes the tap do nothing.
                String url = mDatas.get(position).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    ComFunc.goToWhereByUrl(mContext, url);
                }
            }
        });
    }
}
