/*
 * Binds search results (MCategoryList items) into goods rows for CategoryView's list. getView
 * styles the title with text spans, loads the image and overlays a sold-out marker when stock is
 * at or below zero. It also writes a coloured sales count and chooses between a price pair and an
 * activity label. The price pair depends on whether the current User is a VIP. The activity label
 * depends on serverTime, which setList replaces together with the list before redrawing.
 */
package com.calretix.thalassa.ui.category;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.category.MCategoryList;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;

import java.util.List;

public class CategorySearchAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MCategoryList> list;
    /**
     * Server time of the response that produced list; it is compared against each item's start
     * time.
     */
    private String serverTime;

    public CategorySearchAdapter(Context context, List<MCategoryList> list, String serverTime) {
        this.mContext = context;
        this.list = list;
        this.serverTime = serverTime;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(List<MCategoryList> list, String serverTime) {
        this.list = list;
        this.serverTime = serverTime;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must not be null.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the ViewHolder, so each branch below resets the visibility
        // that the other branch changes.
        MCategoryList item = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_goods_type2, null);
            holder.bottomPrice = (TextView) convertView.findViewById(R.id.items_goods_money_bottom);
            holder.act = (TextView) convertView.findViewById(R.id.items_goods_activity);
            holder.name = (EduSohoIconTextView) convertView.findViewById(R.id.items_goods_name);
            holder.price = (TextView) convertView.findViewById(R.id.items_goods_money);
            holder.num = (TextView) convertView.findViewById(R.id.items_goods_num);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.items_goods_icon);
            holder.iconNull = (SimpleDraweeView) convertView.findViewById(R.id.items_goods_icon_null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!item.doesHaitao()) {
            holder.name.setText(item.getSpu_name());
            SpannableString styledText = new SpannableString(holder.name.getText().toString());
            // Plain items get one span over the whole title.
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_haitao_title_big), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(styledText, TextView.BufferType.SPANNABLE);
        } else {
            String haitaoTitle = String.format("%s%s%s", mContext.getResources().getString(R.string.icon_hai), mContext.getResources().getString(R.string.icon_wai), mContext.getResources().getString(R.string.icon_gou));
            holder.name.setText(String.format("%s%s%s", haitaoTitle, mContext.getResources().getString(R.string.icon_line_vercital), item.getSpu_name()));
            SpannableString styledText = new SpannableString(holder.name.getText().toString());
            // These offsets assume that each of the three icon strings and the separator is one
            // character: 0–3 styles the icons, 3–4 the separator, and 4 onward the goods name. For
            // example, a 10-character name gives a 14-character text with the big style over 4–14.
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_haitao_title_small), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_haitao_title_small_ex), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_haitao_title_big), 4, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(styledText, TextView.BufferType.SPANNABLE);
        }
        Uri uri = Uri.parse(item.getProfile_img());
        holder.icon.setImageURI(uri);
        // Zero or negative stock shows the sold-out drawable over the image; otherwise the
        // overlay's image is cleared and the overlay is hidden.
        if (item.getStock_num() <= 0) {
            holder.iconNull.setBackgroundResource(R.drawable.klm_none);
            holder.iconNull.setVisibility(View.VISIBLE);
        } else {
            holder.iconNull.setImageURI("");
            holder.iconNull.setVisibility(View.GONE);
        }
        String num = ComFunc.formatSellerNum(item.getSale_num());
        SpannableString styledText = new SpannableString(num + mContext.getString(R.string.home_seller_num));
        // The split point is num.length(): a 3-character count gets the red span over 0–3 and the
        // grey span from 3 to the end.
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_red), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_text_666), num.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.num.setText(styledText, TextView.BufferType.SPANNABLE);
        // The activity label replaces both prices only when the act type is non-null, it equals
        // the item's restriction type, and ComFunc.doesServerTimeBig accepts serverTime against
        // the item's start time.
        if (item.getAct_type() != null && item.getAct_type().equals(item.getTYPE_SALES_RESTRICATION()) && ComFunc.doesServerTimeBig(serverTime, item.getStart_time())) {
            holder.price.setVisibility(View.INVISIBLE);
            holder.bottomPrice.setVisibility(View.INVISIBLE);
            holder.act.setVisibility(View.VISIBLE);
        } else {
            // VIP users see the VIP price large with the original price below. Everyone else,
            // including when User.getInstance() is null, sees the reverse.
            if (User.getInstance() != null && User.getInstance().isVip()) {
                holder.price.setText("￥" + ComFunc.get2Double(String.valueOf(item.getVip_price())));
                holder.bottomPrice.setText("原价:￥" + ComFunc.get2Double(String.valueOf(item.getOriginal_price())));
            } else {
                holder.price.setText("￥" + ComFunc.get2Double(String.valueOf(item.getOriginal_price())));
                holder.bottomPrice.setText("vip:￥" + ComFunc.get2Double(String.valueOf(item.getVip_price())));
            }
            holder.price.setVisibility(View.VISIBLE);
            holder.bottomPrice.setVisibility(View.VISIBLE);
            holder.act.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views in the convertView tag, so findViewById runs only when a row is
     * first inflated.
     */
    public class ViewHolder {
        public EduSohoIconTextView name;
        public TextView price;
        public TextView bottomPrice;
        public TextView act;
        public TextView num;
        public SimpleDraweeView icon;
        public SimpleDraweeView iconNull;
    }
}
