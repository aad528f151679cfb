/*
 * Hosts the time-limited sale section. initData takes the section model, fills a horizontal
 * RecyclerView with HolderLimitGalleryAdapter over its content list, and sets the more button to
 * open the full time-limit list. Each call builds a new layout manager and adapter, so rebinding
 * replaces the gallery rather than updating it.
 */
package com.calretix.thalassa.ui.haiwaitao.recycle;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.haiwaitao.MHWTTimeLimit;
import com.calretix.thalassa.ui.home.recycle.BaseViewHolder;
import com.calretix.thalassa.ui.marketingtools.TimeLimitActivity;

import java.util.List;

public class HolderLimitGalleryFlowView extends BaseViewHolder {

    private RecyclerView mRecyclerView;
    private TextView more;
    private MHWTTimeLimit timeLimit;
    private Context context;

    public HolderLimitGalleryFlowView(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.view_home_limit_gallery);
        more = (TextView) itemView.findViewById(R.id.view_home_limit_more);
    }

    @Override
    public void initData(Object data) {
        // The data must be an MHWTTimeLimit, or the cast throws ClassCastException.
        timeLimit = (MHWTTimeLimit) data;
        initGallery(timeLimit.getContent());
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, TimeLimitActivity.class);
                // Both extras are read from the first content item at tap time, so the content
                // list must not be empty then, or get(0) throws.
                intent.putExtra("mTime_type",timeLimit.getContent().get(0).getTime_type());
                intent.putExtra("mGoods_type",timeLimit.getContent().get(0).getGoods_type());
                context.startActivity(intent);
            }
        });
    }

    private void initGallery(List<MHWTTimeLimit.ContentBean> carouselList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        //设置列表为水平
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //实例化适配器
        HolderLimitGalleryAdapter special = new HolderLimitGalleryAdapter(context, carouselList);
        //设置适配器
        mRecyclerView.setAdapter(special);
    }
}
