/*
 * Binds the saved-goods (collection) list: each row shows the name, image, an overlay for items
 * not on sale, a price block and a cart button. The name gets a styled three-icon prefix when
 * doesHaitao() is true. Prices depend on is_restricted() and on whether the current user is VIP:
 * restricted items hide prices and show the activity label, while the others put the VIP price or
 * the original price first. A cart-layer tap shows a toast for restricted items and otherwise
 * calls onItemClickToCart with the row position and spu_sn. After removeListener, cart taps on
 * unrestricted items do nothing.
 */
package com.calretix.thalassa.ui.collection;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.collection.MGoodsCollection;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.User;

import java.util.List;

public class CollectionAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MGoodsCollection> list;
    private CollectionAdapterClickListener listener;
    public CollectionAdapter(Context context,List<MGoodsCollection> list,CollectionAdapterClickListener listener) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setList(List<MGoodsCollection> mlist){
        this.list = mlist;
        this.notifyDataSetChanged();
    }

    public void removeListener(){
        listener = null;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        final MGoodsCollection item = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_goods_type4, null);
            holder.salenum = (TextView) convertView.findViewById(R.id.items_goods_money_bottom);

            holder.name = (EduSohoIconTextView) convertView.findViewById(R.id.items_goods_name);
            holder.act = (TextView) convertView.findViewById(R.id.items_goods_activity);

            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.items_goods_icon);
            holder.iconNull = (SimpleDraweeView) convertView.findViewById(R.id.items_goods_icon_null);
            holder.cartLayer = (RelativeLayout) convertView.findViewById(R.id.items_goods_buy_cart_layer);
            holder.cart = (ImageView) convertView.findViewById(R.id.items_goods_buy_cart);

            holder.price = (TextView) convertView.findViewById(R.id.goodsdetails_info_vip_price);
            holder.pricesmall = (EduSohoIconTextView) convertView.findViewById(R.id.goodsdetails_info_normal_price);
            holder.priceicon = (EduSohoIconTextView) convertView.findViewById(R.id.goodsdetails_info_normal_price_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is set first and then read back so the span covers exactly the text shown; a
        // plain name gets the big title style across its whole length.
        if (!item.doesHaitao()) {
            holder.name.setText(item.getSpu_name());
            SpannableString styledText = new SpannableString(holder.name.getText().toString());
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_haitao_title_big), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(styledText, TextView.BufferType.SPANNABLE);
        } else {
            // Builds the prefix from three icon strings, then a separator, then the name. The span
            // offsets 0–3, 3–4 and 4–end only match the prefix while each icon string and the
            // separator is one character long.
            String haitaoTitle = String.format("%s%s%s", mContext.getResources().getString(R.string.icon_hai), mContext.getResources().getString(R.string.icon_wai), mContext.getResources().getString(R.string.icon_gou));
            holder.name.setText(String.format("%s%s%s", haitaoTitle, mContext.getResources().getString(R.string.icon_line_vercital), item.getSpu_name()));
            SpannableString styledText = new SpannableString(holder.name.getText().toString());
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_haitao_title_small), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_haitao_title_small_ex), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_haitao_title_big), 4, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(styledText, TextView.BufferType.SPANNABLE);

        }
        final Uri uri = Uri.parse(item.getImg());
        holder.icon.setImageURI(uri);

        // The overlay is cleared and hidden for items on sale, because a reused row may still show
        // it from an earlier item.
        if (!item.isOn_sale()) {
            holder.iconNull.setBackgroundResource(R.drawable.giids_shixiao);
            holder.iconNull.setVisibility(View.VISIBLE);
        } else {
            holder.iconNull.setImageURI("");
            holder.iconNull.setVisibility(View.GONE);

        }
        // INVISIBLE rather than GONE keeps the price area's space, so restricted rows keep the
        // same layout.
        if (item.is_restricted()) {
            holder.price.setVisibility(View.INVISIBLE);
            holder.priceicon.setVisibility(View.INVISIBLE);
            holder.pricesmall.setVisibility(View.INVISIBLE);
            holder.salenum.setVisibility(View.INVISIBLE);
            holder.act.setVisibility(View.VISIBLE);
        } else {
            // For VIP users, the VIP price is shown in red and the original price is struck
            // through in gray, with no label.
            if (User.getInstance() != null && User.getInstance().isVip()) {
                holder.price.setTextColor(mContext.getResources().getColor(R.color.buy_red));
                holder.pricesmall.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.price.setText(String.format("￥%s", ComFunc.get2Double(String.valueOf(item.getVip_price()))));
                holder.priceicon.setText("");
                holder.pricesmall.setText(String.format("￥%s", ComFunc.get2Double(String.valueOf(item.getOriginal_price()))));
                holder.pricesmall.setPaintFlags(holder.pricesmall.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.price.setTextColor(mContext.getResources().getColor(R.color.buy_red));
                holder.pricesmall.setTextColor(mContext.getResources().getColor(R.color.btn_text666));
                holder.priceicon.setTextColor(mContext.getResources().getColor(R.color.btn_text666));
                holder.priceicon.setText("VIP");
                holder.price.setText(String.format("￥%s", ComFunc.get2Double(String.valueOf(item.getOriginal_price()))));
                String des = String.format("￥%s", ComFunc.get2Double(String.valueOf(item.getVip_price())));
                holder.pricesmall.setTextColor(mContext.getResources().getColor(R.color.btn_text666));
                holder.pricesmall.setText(des);
                holder.pricesmall.setPaintFlags(holder.pricesmall.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The text always starts with "￥" from the format above, so index 0 gets the small
            // style and the rest the big one; for "￥12.50", "￥" is small and "12.50" is big.
            SpannableString styledText = new SpannableString(holder.price.getText().toString());
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_money_small_red), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_money_big_red), 1, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(styledText, TextView.BufferType.SPANNABLE);

            holder.price.setVisibility(View.VISIBLE);
            holder.priceicon.setVisibility(View.VISIBLE);
            holder.pricesmall.setVisibility(View.VISIBLE);

            // salenum is hidden in both the restricted and unrestricted cases.
            holder.salenum.setVisibility(View.INVISIBLE);
            holder.act.setVisibility(View.INVISIBLE);
        }


        // The listener is replaced on every bind so that it holds this row's item and position;
        // the toast says the item cannot be added to the cart.
        holder.cartLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (item.is_restricted()){
                    T.showShort(mContext,"此商品不支持加入购物车");
                }
                else if (listener != null){
                    listener.onItemClickToCart(position, String.valueOf(item.getSpu_sn()));
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public EduSohoIconTextView name;

        public TextView salenum;
        public TextView act;

        public SimpleDraweeView icon;

        public SimpleDraweeView iconNull;
        public TextView price;
        public EduSohoIconTextView pricesmall;
        public EduSohoIconTextView priceicon;

        /**
         * Looked up when the row is inflated, but the click listener is attached to cartLayer.
         */
        public ImageView cart;
        public RelativeLayout cartLayer;
    }
}
