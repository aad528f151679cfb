/*
 * Turns a list of home-page sections into an expandable list, with each MHomeView as a group
 * header and its goods as banner rows under it. The constructor copies each section's category id,
 * icon, name and category name into groupList, which headers read from. Child counts and child
 * items are read straight from recommend_goods, so both lists share the same indices. Headers and
 * banners reuse convertView through holder objects stored as view tags.
 */
package com.calretix.thalassa.ui.home;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.home.MHomeView;
import com.calretix.thalassa.model.home.MHomeViewItem;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class HomeJingpinAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MHomeView> recommend_goods;
    /**
     * Filled once in the constructor, one entry per section in the same order, so a group position
     * indexes both this list and recommend_goods.
     */
    private ArrayList<RecommendGoodsGroup> groupList = new ArrayList<RecommendGoodsGroup>();

    public HomeJingpinAdapter(Context context, List<MHomeView> recommend_goods) {
        setContext(context);
        this.recommend_goods = recommend_goods;
        for (int i = 0; i < recommend_goods.size(); i++) {
            RecommendGoodsGroup recommendGoodsGroup = new RecommendGoodsGroup();
            // Each value is copied only when non-null, so a missing value leaves that setter
            // uncalled on the new group.
            if (recommend_goods.get(i).getCategory_id() != null) {
                recommendGoodsGroup.setCategory_id(recommend_goods.get(i).getCategory_id());
            }
            if (recommend_goods.get(i).getIcon() != null) {
                recommendGoodsGroup.setIcon(recommend_goods.get(i).getIcon());
            }
            if (recommend_goods.get(i).getName() != null) {
                recommendGoodsGroup.setName(recommend_goods.get(i).getName());
            }
            if (recommend_goods.get(i).getCategory_name() != null) {
                recommendGoodsGroup.setCategory_name(recommend_goods.get(i).getCategory_name());
            }
            groupList.add(recommendGoodsGroup);
        }
        // The inflater is created only after the loop, and it is used by both view methods.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A section whose goods list is null counts as having zero children instead of throwing.
        return recommend_goods.get(groupPosition).getGoods() == null ? 0 : recommend_goods.get(groupPosition).getGoods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return recommend_goods.get(groupPosition).getGoods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the child position alone, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    class GroupHolder {
        SimpleDraweeView imageView;
        TextView textView;
        EduSohoIconTextView tvMore;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_list_head, parent, false);
            groupHolder.textView = (TextView) convertView.findViewById(R.id.texView);
            groupHolder.tvMore = (EduSohoIconTextView) convertView.findViewById(R.id.tv_more);
            groupHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imgView);
            // keep the header image at a 163:42 aspect ratio based on its layout height
            ViewGroup.LayoutParams lp = groupHolder.imageView.getLayoutParams();
            int hei = lp.height;
            // Integer math multiplies before dividing, so a layout height of 84 gives a width of
            // 84 * 163 / 42 = 326 instead of losing precision early.
            lp = new RelativeLayout.LayoutParams(hei * 163 / 42, hei);
            groupHolder.imageView.setLayoutParams(lp);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        String icon = groupList.get(groupPosition).getIcon();
        // A null icon passes a null Uri, so a recycled header does not keep the previous section's
        // image.
        Uri uri = icon == null ? null : Uri.parse(icon);
        groupHolder.imageView.setImageURI(uri);

        // The empty-text branches clear text left on a recycled header by another group.
        if (ComFunc.doesStringIsNull(groupList.get(groupPosition).getName())) {
            groupHolder.textView.setText("");
        } else {
            groupHolder.textView.setText(groupList.get(groupPosition).getName());
        }
        if (ComFunc.doesStringIsNull(groupList.get(groupPosition).getCategory_name())) {
            groupHolder.tvMore.setText("");
        } else {
            // Joins the category name with the icon_right string resource, using context set in
            // the constructor.
            groupHolder.tvMore.setText(String.format("%s%s", groupList.get(groupPosition).getCategory_name(), context.getString(R.string.icon_right)));
        }

        return convertView;
    }

    class ChildHolder {
        SimpleDraweeView imageView;
        SimpleDraweeView iconNull;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        // The item is looked up before the holder branch because both new and recycled rows bind
        // it below.
        final MHomeViewItem item = (MHomeViewItem) recommend_goods.get(groupPosition).getGoods().get(childPosition);
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_banner, parent, false);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imgView);
            holder.iconNull = (SimpleDraweeView) convertView.findViewById(R.id.imageview_null);
            // banner fills the screen width at a 700:316 aspect ratio
            int width = RunTimeData.getInstance().getmScreenWidth();
            // For a screen width of 1080, 1080 / 700.0 * 316 gives about 487.5, which the int
            // casts below cut to 487.
            double hei = width / 700.0 * 316;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, (int) hei);
            holder.imageView.setLayoutParams(lp);
            // The row itself gets the same size as the image, so the list row height matches the
            // banner.
            AbsListView.LayoutParams llp = new AbsListView.LayoutParams(width, (int) hei);
            convertView.setLayoutParams(llp);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        Uri uri = Uri.parse(item.getRecommend_picture());
        holder.imageView.setImageURI(uri);
        // A stock count of zero or less shows the out-of-stock overlay. The else branch clears and
        // hides it, so a recycled row does not keep another item's overlay.
        if (item.getStock_num() <= 0) {
            holder.iconNull.setBackgroundResource(R.drawable.klm_none);
            holder.iconNull.setVisibility(View.VISIBLE);
        } else {
            holder.iconNull.setImageURI("");
            holder.iconNull.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Called from the constructor before the group list is built, and the stored context is later
     * used for string lookups in getGroupView.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
