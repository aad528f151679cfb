/*
 * Binds the home-page time-limited offers section: a horizontal RecyclerView of HolderLimitAdapter
 * cards and a more link that opens TimeLimitActivity. Each initData call replaces the layout
 * manager and adapter with new ones built over the given list.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.ui.marketingtools.TimeLimitActivity;

import java.util.List;

public class HolderLimitView extends BaseViewHolder {
    private RecyclerView mRecyclerView;
    private Context context;
    private List<MHomeBeanBase> limitList;
    private TextView more;

    public HolderLimitView(View view, Context context) {
        super(view, context);
        this.context = context;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.view_home_limit_gallery);
        more = (TextView) view.findViewById(R.id.view_home_limit_more);
    }

    @Override
    public void initData(Object data) {
        // There is no null check here. A null list still reaches the adapter, whose item count is
        // 0 for null.
        limitList = (List<MHomeBeanBase>) data;
        initGallery(limitList);
        // The listener reads the limitList field when tapped, so it uses the list from the most
        // recent initData call.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, TimeLimitActivity.class);
                // The more link takes time_type and goods_type from the first entry, so a tap
                // with no entries does nothing.
                if (limitList == null || limitList.isEmpty()) {
                    return;
                }
                // The time type and goods type of the first entry are sent for the whole section
                // when the activity opens.
                intent.putExtra("mTime_type",limitList.get(0).getTime_type());
                intent.putExtra("mGoods_type",limitList.get(0).getGoods_type());
                context.startActivity(intent);
            }
        });
    }

    private void initGallery(List<MHomeBeanBase> carouselList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        HolderLimitAdapter adapter = new HolderLimitAdapter(context, carouselList);
        mRecyclerView.setAdapter(adapter);
    }
}
