/*
 * Lists search-history keywords, one text row each, and reuses recycled rows. setChose swaps in a
 * new list and calls notifyDataSetChanged, which the list view needs before it redraws after a
 * change.
 */
package com.calretix.thalassa.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretix.thalassa.R;

import java.util.List;

/**
 * The search history list of MainSearchActivity: one keyword per row.
 */
public class SearchLishiAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> list;

    public SearchLishiAdapter(Context context, List<String> list) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setChose(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows, and getItem and getView are
        // never reached with it.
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
        if (convertView == null) {
            // The row is inflated against parent but not attached, so the list view keeps control
            // of adding it.
            convertView = mInflater.inflate(R.layout.item_search_lishi, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_search_lishi_name);
        name.setText(list.get(position));
        return convertView;
    }
}
