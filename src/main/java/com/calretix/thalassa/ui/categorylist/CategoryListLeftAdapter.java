/*
 * Binds the top-level categories to the left column and keeps one selected index. The owner calls
 * setPosition when another category is picked, which refreshes the list so that getView marks only
 * the row whose index equals the stored position.
 */
package com.calretix.thalassa.ui.categorylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.categorylist.MCategoryListGrandFather;

import java.util.List;

/**
 * Left column of the category page: one row per top-level category, the selected one marked.
 */
public class CategoryListLeftAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MCategoryListGrandFather> list;
    /**
     * Index of the highlighted row; an index outside the list highlights nothing.
     */
    private int position;

    public CategoryListLeftAdapter(Context context, List<MCategoryListGrandFather> list, int position) {
        this.mContext = context;
        this.list = list;
        this.position = position;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
            convertView = mInflater.inflate(R.layout.item_category_left, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_c_l_name);
        View line = convertView.findViewById(R.id.item_c_l_line);
        name.setText(list.get(position).getName());
        // Row selection, text selection and the underline are all set on every bind, in both
        // directions, because convertView may be a recycled row that was selected before.
        boolean selected = position == this.position;
        convertView.setSelected(selected);
        name.setSelected(selected);
        line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
