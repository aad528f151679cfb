/*
 * Backs the right-hand list of the category screen: each row is one group, shown as its name above
 * a flow layout with one tag per child. The activity passes in the selected category's groups and
 * later swaps them with setList. Every bind gives the row's flow layout a new tag adapter and a
 * new click listener tied to that row's group, so a reused row never shows or reports another
 * group's children. A tag tap sends the child's id and name to the OnTagClickListener given to the
 * constructor.
 */
package com.calretix.thalassa.ui.categorylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.flowlayout.FlowLayout;
import com.calretix.thalassa.custom.flowlayout.TagAdapter;
import com.calretix.thalassa.custom.flowlayout.TagFlowLayout;
import com.calretix.thalassa.model.categorylist.MCategoryListChild;
import com.calretix.thalassa.model.categorylist.MCategoryListFather;

import java.util.List;

public class CategoryListRightAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MCategoryListFather> list;
    private OnTagClickListener listener;

    public CategoryListRightAdapter(Context context, List<MCategoryListFather> list, OnTagClickListener listener) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list reference and redraws the rows.
     */
    public void setList(List<MCategoryListFather> mlist){
        this.list = mlist;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MCategoryListFather item = list.get(position);
        final ViewHolder holder;
        // Rows are inflated only when there is no view to reuse; the holder saves the lookups for
        // later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_category_rigth, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_c_r_title);
            holder.tagLayout = (TagFlowLayout) convertView.findViewById(R.id.item_c_r_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getName());
        // A new TagAdapter is set on every bind because a reused row may be showing a different
        // group.
        holder.tagLayout.setAdapter(new TagAdapter<MCategoryListChild>(item.getChildren()) {
            @Override
            public View getView(FlowLayout parent, int chilsposition, MCategoryListChild o) {
                // Each tag is a new TextView with wrap-content size, 20 px top and 40 px right
                // margins, and 13 sp text; its text is read from the group's children at the same
                // index as o.
                TextView tv = new TextView(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 20, 40, 0);
                tv.setLayoutParams(lp);
                tv.setText(item.getChildren().get(chilsposition).getName());
                tv.setTextColor(mContext.getResources().getColor(R.color.btn_text666));
                tv.setTextSize(13);
                return tv;
            }
        });

        // Here position is the tag's index inside the group and hides the row position; returning
        // true marks the tap as handled.
        holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (listener != null) {
                    listener.onTagClick(item.getChildren().get(position).getId(), item.getChildren().get(position).getName());
                }
                return true;
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView title;
        public TagFlowLayout tagLayout;
    }

    /**
     * Gets the id and name of a tapped child category.
     */
    public interface OnTagClickListener{
        void onTagClick(int id ,String titlename);
    }
}
