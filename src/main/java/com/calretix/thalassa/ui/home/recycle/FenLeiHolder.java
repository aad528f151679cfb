/*
 * Fills a grid of home-page category tiles from a list of MHomeBeanBase entries and routes each
 * tap by the entry's data_type. initData picks a column count from the list size and gives that
 * same count to both HomeHorizontalListViewAdapter and the grid. It then installs a click listener
 * that reads the tapped entry from the list captured at bind time.
 */
package com.calretix.thalassa.ui.home.recycle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.MyGridView;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.calretix.thalassa.ui.haiwaitao.RecycleMainSubPage;
import com.calretix.thalassa.ui.home.HomeHorizontalListViewAdapter;
import com.calretix.thalassa.ui.search.MainSearchCategoryActivity;
import com.calretix.thalassa.utils.ComFunc;

import java.util.List;

public class FenLeiHolder extends BaseViewHolder {
    private Context context;
    private MyGridView gridView;

    public FenLeiHolder(View view, Context context) {
        super(view, context);
        this.context = context;
        gridView = (MyGridView) view.findViewById(R.id.home_fenlei_horizon_listview);
    }

    /**
     * Picks 4 or 5 columns. Below 5 items it is 4; otherwise a remainder mod 5 of 1, 2 or 3 keeps
     * 4, and a remainder of 0 or 4 gives 5. For example 10 items (remainder 0) give 5 columns, 7
     * items (remainder 2) give 4, and 9 items (remainder 4) give 5.
     */
    private int getNumColumns(int allCount) {
        int numColumns = 4;
        if (allCount >= 5) {
            int num = allCount % 5;
            if (num != 1 && num != 2 && num != 3) {
                numColumns = 5;
            }
        }
        return numColumns;
    }


    /**
     * The cast is unchecked, so data must be a List of MHomeBeanBase. A null list leaves the grid
     * untouched, so the adapter, column count and listener from an earlier bind stay as they were.
     */
    @Override
    public void initData(final Object data) {
        final List<MHomeBeanBase> catogeries = (List<MHomeBeanBase>) data;
        if (catogeries != null) {
            int num = getNumColumns(catogeries.size());
            HomeHorizontalListViewAdapter adapter = new HomeHorizontalListViewAdapter(context, catogeries, num);
            gridView.setNumColumns(num);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each branch calls equals on getData_type, so every entry needs a non-null
                    // data_type. Types other than all_goods, category and url make the tap do
                    // nothing. The category branch sends the entry id, turned into a string, as
                    // the param for the getSubPage request.
                    if (catogeries.get(position).getData_type().equals("all_goods")) {
                        Intent intent = new Intent();
                        intent.setClass(context, MainSearchCategoryActivity.class);
                        intent.putExtra("TITLE_NAME", "全部商品");
                        intent.putExtra("SEARCH", true);
                        context.startActivity(intent);
                    } else if (catogeries.get(position).getData_type().equals("category")) {
                        Intent intent = new Intent();
                        intent.setClass(context, RecycleMainSubPage.class);
                        intent.putExtra("interfaceName", "getSubPage");
                        intent.putExtra("param", String.valueOf(catogeries.get(position).getId()));
                        intent.putExtra("titleName", context.getResources().getString(R.string.haiwaigou_goods_type));
                        context.startActivity(intent);
                    } else if (catogeries.get(position).getData_type().equals("url")) {
                        Intent intent = new Intent();
                        ComFunc.goToWhereByUrl(context, catogeries.get(position).getUrl());
                    }
                }
            });
        }

    }
}
