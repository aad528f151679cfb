/*
 * Shows the home banner carousel through the RollPagerView library. initData sets point indicators
 * in the buy_red color and white, an adapter over the pictures, and a click handler that opens the
 * tapped picture's link. changedViewFlowStatus lets the caller resume or pause auto play.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.model.home.MHomeFocus;
import com.calretix.thalassa.utils.ComFunc;

import java.util.List;

/**
 * 轮播
 */
public class ViewFolwInfoHolderEx extends BaseViewHolder {

    private List<MHomeBeanBase> homePic;
    private Context context;
    private RollPagerView mRollPagerView;


    public ViewFolwInfoHolderEx(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        mRollPagerView = (RollPagerView) itemView.findViewById(R.id.home_lunbo_rollpager);
    }

    @Override
    public void initData(Object data) {
        // Each call installs a new indicator, adapter and click listener, replacing the ones set
        // before.
        homePic = ((MHomeFocus) data).getContent();
        //设置图片轮播指示器
        mRollPagerView.setHintView(new ColorPointHintView(context, context.getResources().getColor(R.color.buy_red), Color.WHITE));
        //设置适配器
        mRollPagerView.setAdapter(new HomeViewFlowRollPageViewAdapter(homePic, mRollPagerView));

        mRollPagerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes homePic directly, so it must stay within the list
                // given to the adapter.
                ComFunc.goToWhereByUrl(context, homePic.get(position).getUrl());
            }
        });
    }

    public void changedViewFlowStatus(boolean needFresh) {
        /**
         * 暂停和继续播放轮播
         */
        if (needFresh) {
            mRollPagerView.resume();
        } else {
            mRollPagerView.pause();
        }
    }


}
