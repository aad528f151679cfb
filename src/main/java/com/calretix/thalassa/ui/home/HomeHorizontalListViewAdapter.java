/*
 * Feeds the home category grid: each cell is inflated from item_home_fenlei, and then the entry at
 * that position is bound to it, its icon loaded from the URL string and its name set as text. A
 * null list yields no cells. A cell handed back as convertView keeps its inflated layout and only
 * has its data rebound. numColumns is kept as a final field from construction.
 */
package com.calretix.thalassa.ui.home;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.home.MHomeBeanBase;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The home category grid (navigation_bar): an icon and a name per entry, numColumns to a row.
 */
public class HomeHorizontalListViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<MHomeBeanBase> catogeries;
    /**
     * Stored once by the constructor; getCount, getItem and getView do not read it.
     */
    private final int numColumns;

    public HomeHorizontalListViewAdapter(Context context, List<MHomeBeanBase> catogeries, int numColumns) {
        this.context = context;
        this.catogeries = catogeries;
        this.numColumns = numColumns;
    }

    @Override
    public int getCount() {
        return catogeries == null ? 0 : catogeries.size();
    }

    @Override
    public Object getItem(int position) {
        return catogeries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the grid adds the returned cell itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_fenlei, parent, false);
        }
        MHomeBeanBase item = catogeries.get(position);
        SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.item_home_fenlei_icon);
        TextView name = (TextView) convertView.findViewById(R.id.item_home_fenlei_name);
        // A null icon clears the image explicitly, so a recycled cell does not keep the picture of
        // the entry it showed before.
        if (item.getIcon() != null) {
            icon.setImageURI(Uri.parse(item.getIcon()));
        } else {
            icon.setImageURI((Uri) null);
        }
        name.setText(item.getName());
        return convertView;
    }
}
