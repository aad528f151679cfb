/*
 * Expandable list of purchase errors: each group is an MCartBuyErrorBase, and its children are
 * that entry's MCartBuyErrorGoods rows. The header wording depends on type. Child rows show name,
 * image and quantity. Binding a row clamps a quantity above stock and reports the new value to the
 * listener. Row taps go to CartErrorAdapterClickListener with group and child positions. setList
 * swaps both list and type and redraws, so header wording always matches the current list.
 */
package com.calretix.thalassa.ui.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.cart.MCartBuyErrorBase;
import com.calretix.thalassa.model.cart.MCartBuyErrorGoods;

import java.util.ArrayList;

public class CartBuyErrorAdapter extends BaseExpandableListAdapter {
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list rather than a
     * copy.
     */
    private ArrayList<MCartBuyErrorBase> cartErrorList = new ArrayList<MCartBuyErrorBase>();
    private LayoutInflater inflater;
    private Context context;
    private CartErrorAdapterClickListener listener;
    /**
     * "restricted" selects the header that also shows the limit; any other value shows only the
     * remaining count.
     */
    private String type;

    public CartBuyErrorAdapter(Context context, ArrayList<MCartBuyErrorBase> error, String type,
                               CartErrorAdapterClickListener listener) {
        this.context = context;
        this.cartErrorList = error;
        this.listener = listener;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<MCartBuyErrorBase> error, String type) {
        this.cartErrorList = error;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return cartErrorList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose goods list is null reports zero children rather than failing.
        return cartErrorList.get(groupPosition).getGoods() == null ? 0 : cartErrorList.get(groupPosition).getGoods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cartErrorList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cartErrorList.get(groupPosition).getGoods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // Views are inflated once and their holder is kept as the tag, so recycled rows skip
        // findViewById.
        if (null == convertView) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_carterror_list_head, parent, false);
            groupHolder.item_error_head_des = (TextView) convertView
                    .findViewById(R.id.item_error_head_des);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // Uses the group's limit and can-buy numbers for "restricted", and only the can-buy number
        // otherwise.
        if (type.equals("restricted")) {
            groupHolder.item_error_head_des.setText(String
                    .format("此商品不同型号限购%d件，还可购买%d件",
                            cartErrorList.get(groupPosition).getLimit_num(), cartErrorList
                                    .get(groupPosition).getCan_buy_num()
                    )
            );
        } else {
            groupHolder.item_error_head_des
                    .setText(String.format("此商品还可购买%d件", cartErrorList.get(groupPosition)
                            .getCan_buy_num()));
        }
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final ChildHolder holder;
        final MCartBuyErrorGoods item = (MCartBuyErrorGoods) cartErrorList.get(groupPosition).getGoods()
                .get(childPosition);
        if (null == convertView) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_carterror_list_child, null);
            holder.del = (EduSohoIconTextView) convertView.findViewById(R.id.items_carterror_bianji);

            holder.name = (TextView) convertView.findViewById(R.id.items_carterror_name);

            holder.icon = (SimpleDraweeView) convertView
                    .findViewById(R.id.items_carterror_icon);

            holder.jia = (Button) convertView
                    .findViewById(R.id.items_carterror_jia);
            holder.jian = (Button) convertView
                    .findViewById(R.id.items_carterror_jian);

            holder.input = (TextView) convertView
                    .findViewById(R.id.items_carterror_input);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        holder.name.setText(item.getName());

        Uri uri = Uri.parse(item.getImg_url());
        holder.icon.setImageURI(uri);

        //购买数量超过库存时按库存数量修正
        if (item.getBuy_number() > item.getStock_num()) {
            holder.input.setText(String.valueOf(item.getStock_num()));
            if (null != listener) {
                item.setBuy_number(item.getStock_num());
                listener
                        .onNumChanged(groupPosition, childPosition, item.getStock_num(), false);
            }
            holder.input.setText(String.valueOf(item.getStock_num()));
        } else {
            holder.input.setText(String.valueOf(item.getBuy_number()));
        }

        // Listeners are reassigned on every bind because recycled views must report the positions
        // of the row they now show.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null)
                    listener.onDelClick(groupPosition, childPosition);
            }
        });
        holder.jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null)
                    listener.onAddClick(groupPosition, childPosition);
            }
        });
        holder.jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null)
                    listener.onJianClick(groupPosition, childPosition);
            }
        });
        // Tapping the quantity sends 0 with true rather than a count, marking a request to enter a
        // number instead of a computed change.
        holder.input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null)
                    listener.onNumChanged(groupPosition, childPosition, 0, true);
            }
        });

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
     * inflater is not rebuilt here, so it stays bound to the constructor's context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Cached views for a header row, stored as the convertView tag.
     */
    class GroupHolder {
        public TextView item_error_head_des;
    }

    /**
     * Cached views for a goods row, reused when Android passes back a recycled view.
     */
    class ChildHolder {
        public SimpleDraweeView icon;
        public TextView name;
        public EduSohoIconTextView del;
        public Button jia;
        public Button jian;
        public TextView input;
    }
}
