/*
 * Binds the goods of one MOrderListDetailItem to rows of item_order_list_new_goods and shows at
 * most the first two goods. The constructor takes the goods list from the order item, and getView
 * reads from both. The order item supplies the shop bar title and icon shown on the first row when
 * isMerge is true, and each goods entry supplies the image, name, price or gift label and
 * quantity. Rows are recycled through a ViewHolder in the view tag, so the shop bar and the price
 * views are set on every bind.
 */
package com.calretix.thalassa.ui.order.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.order.MOrderGoods;
import com.calretix.thalassa.model.order.orderv2.MOrderListDetailItem;

import java.util.List;

public class OrderListNewItemGoodsAdapter extends BaseAdapter {

    private List<MOrderGoods> mGoodsList;
    private Context mContext;
    private MOrderListDetailItem mOrderItem;

    private LayoutInflater mInflater;

    private boolean isMerge; //是否合并订单


    /**
     * mOrderItem must be non-null. Its goods list is kept by reference, so getCount follows the
     * list's current size.
     */
    public OrderListNewItemGoodsAdapter(Context mContext, MOrderListDetailItem mOrderItem, boolean isMerge) {
        this.mContext = mContext;

        this.mOrderItem = mOrderItem;
        this.mGoodsList = mOrderItem.getGoods();
        this.isMerge = isMerge;

        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count is capped at two. For example, 5 goods give 2 rows, 1 gives 1 row and 0
        // gives 0 rows.
        return mGoodsList.size() <= 2 ? mGoodsList.size() : 2;
    }

    @Override
    public Object getItem(int position) {
        return mGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views of one inflated row, including the shop bar views that only the first
     * row of a merged order uses.
     */
    public class ViewHolder {
        KLMImageView ivItemSelect; //商品图片
        TextView itemName; //商品名称
        TextView itemMoney; //商品的价格
        TextView itemOrderNumber; //商品的数量N

        TextView txtOrderSize;//商品的规格
        TextView itemMoneySum; //商品总共价格
        TextView txtMianFei; //赠品标签
        TextView txtY;


        RelativeLayout shopLayer; //店铺栏
        ImageView shopIcon; //店铺图标
        private TextView shopName; //店铺名称
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position is always below getCount, so at most index 1 is read here.
        final MOrderGoods item = mGoodsList.get(position);

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_list_new_goods, null);

            holder.ivItemSelect = (KLMImageView) convertView.findViewById(R.id.ivItemSelect);
            holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            holder.itemMoney = (TextView) convertView.findViewById(R.id.itemMoney);
            holder.itemOrderNumber = (TextView) convertView.findViewById(R.id.itemOrderNumber);
            holder.txtOrderSize = (TextView) convertView.findViewById(R.id.txtOrderSize);
            holder.itemMoneySum = (TextView) convertView.findViewById(R.id.itemMoneySum);

            holder.txtMianFei = (TextView) convertView.findViewById(R.id.txtMianFei);
            holder.txtY = (TextView) convertView.findViewById(R.id.txtY);

            holder.shopLayer = (RelativeLayout) convertView.findViewById(R.id.shop_layer); // 店铺栏
            holder.shopIcon = (ImageView) convertView.findViewById(R.id.shop_icon); // 店铺图标
            holder.shopName = (TextView) convertView.findViewById(R.id.shop_name); // 店铺名称

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 合并订单时在第一件商品上显示店铺栏
        if (position == 0 && isMerge) {
            holder.shopLayer.setVisibility(View.VISIBLE);
            holder.shopName.setText(mOrderItem.getTitle());
            // Only the exact value "normal" selects img_shop_home, and any other value selects
            // img_shop_haitao. A null type throws because equals is called on it.
            if (mOrderItem.getOrder_goods_type().equals("normal")) {
                holder.shopIcon.setBackgroundResource(R.drawable.img_shop_home);
            } else {
                holder.shopIcon.setBackgroundResource(R.drawable.img_shop_haitao);
            }
        } else {
            holder.shopLayer.setVisibility(View.GONE);
        }

        // 商品图片
        if (item.getImg() != null && !item.getImg().equals("")) {
            holder.ivItemSelect.setImageUrl(item.getImg());
        } else {
            holder.ivItemSelect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_face)); //默认图片
        }

        holder.itemName.setText(item.getGoods_name()); // 商品名称


        // Gift detection compares getIs_gift with "1", so its value must be non-null. A gift hides
        // txtY and the price and shows 赠品.
        if (item.getIs_gift().equals("1")) { //如果是赠品
            holder.txtY.setVisibility(View.GONE);
            holder.itemMoney.setVisibility(View.GONE);
            holder.txtMianFei.setVisibility(View.VISIBLE);
            holder.txtMianFei.setText("赠品");
        } else {
            holder.txtY.setVisibility(View.VISIBLE);
            holder.itemMoney.setVisibility(View.VISIBLE);
            holder.txtMianFei.setVisibility(View.GONE);
            holder.itemMoney.setText(item.getGoods_price());
        }

        // The quantity is shown with a × prefix, for example ×2.
        holder.itemOrderNumber.setText("×" + item.getGoods_number()); //数量

        return convertView;
    }


}
