/*
 * Shows a list of MHomeViewItem products in a grid. initData picks the column count from the list
 * size, builds a HomeRemaiGridviewAdapter over the list, and makes each cell open
 * GoodsDetailsActivity with that item's SPU_ID.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.MyGridView;
import com.calretix.thalassa.model.home.MHomeViewItem;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.home.HomeRemaiGridviewAdapter;

import java.util.List;

public class RemaiHolder extends BaseViewHolder {
    private Context context;

    private MyGridView gridView;

    public RemaiHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        gridView = (MyGridView) itemView.findViewById(R.id.home_remai_gv);
    }

    @Override
    public void initData(Object info) {
        final List<MHomeViewItem> homeView = (List<MHomeViewItem>) info;
        int num_column;
        // At most three columns: 5 items give 3 columns, 2 items give 2, 1 gives 1, and an empty
        // list gives 0.
        if (homeView.size() > 2) {
            num_column = 3;
        } else {
            num_column = homeView.size();
        }
        // The last argument is true only when there are exactly two columns.
        HomeRemaiGridviewAdapter gridviewAdapter = new HomeRemaiGridviewAdapter(context, homeView, num_column, (num_column == 2));
        gridView.setNumColumns(num_column);
        gridView.setAdapter(gridviewAdapter);
        // Every initData call replaces the adapter and the listener. The listener captures this
        // call's list, so a clicked position indexes into the list the grid is currently showing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到商品详情界面
                Intent intent = new Intent();
                intent.setClass(context, GoodsDetailsActivity.class);
                intent.putExtra("SPU_ID", homeView.get(position).getSpu_id());
                context.startActivity(intent);
            }
        });
    }


}
