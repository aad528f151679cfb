/*
 * Backs the popup's list with five fixed ordering labels and marks one row as chosen.
 * CategoryPopToast calls setChose on every tap; setChose stores the index and triggers a redraw.
 * getView then paints the chosen row red with its check icon shown, and every other row grey.
 */
package com.calretix.thalassa.ui.category;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;

import java.util.ArrayList;

public class CategoryPopToastAdapter extends BaseAdapter {
    private ArrayList<String> list = new ArrayList<String>();
    private Context mContext;
    private LayoutInflater mInflater;
    private int choseItem = 0;
    /**
     * Five labels, the same count as the order keys in CategoryView. getView reads titles from
     * this array while getCount uses the copy in list, so both must stay the same length.
     */
    private String[] listName = {"默认", "销量", "价格从低到高", "价格从高到低", "新品"};

    public CategoryPopToastAdapter(Context context) {
        this.mContext = context;
        for (int i = 0; i < listName.length; i++) {
            list.add(listName[i]);
        }
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setChose(int choseItem) {
        this.choseItem = choseItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = mInflater.inflate(R.layout.item_category_toast, null);
            holder.name = (TextView) convertView.findViewById(R.id.item_category_toast_name);
            holder.gouzi = (EduSohoIconTextView) convertView.findViewById(R.id.item_category_toast_gouzi);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.name.setText(listName[position]);
        if (position == choseItem) {
            holder.name.setTextColor(Color.rgb(224, 86, 88));
            holder.gouzi.setVisibility(View.VISIBLE);
        } else {
            holder.name.setTextColor(Color.rgb(102, 102, 102));
            // INVISIBLE rather than GONE keeps the icon's space, so rows do not shift when the
            // choice moves. Both branches set colour and visibility because recycled rows keep
            // their last state.
            holder.gouzi.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class viewHolder {
        public TextView name;
        public EduSohoIconTextView gouzi;
    }
}
