/*
 * Adapts a list of recommended-activity entries to a list view, one plain TextView per entry whose
 * text is the entry's href_url; a null list counts as empty.
 */
package com.calretix.thalassa.ui.goodsdetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretix.thalassa.model.goodsdetails.MGoodsRecomendActivitiesList;

import java.util.List;

/**
 * Rows of the recommended activity links on the goods page; each row shows its link.
 */
public class HolderHengRecommentAdapter extends BaseAdapter {
    private Context context;
    private List<MGoodsRecomendActivitiesList> list;

    public HolderHengRecommentAdapter(Context context, List<MGoodsRecomendActivitiesList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is already a TextView; any other recycled view is
        // replaced by a new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 10 dp turned into pixels: at density 2.0 the padding is 20 px on each side, and the cast
        // drops any fraction.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(list.get(position).getHref_url());
        return view;
    }
}
