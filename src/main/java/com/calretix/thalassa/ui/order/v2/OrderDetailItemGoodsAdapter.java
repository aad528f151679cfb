/*
 * Binds a list of MOrderGoods to rows of the row_order_goods_info layout in an order's detail
 * view, with one row per list entry. getView reuses recycled rows through a ViewHolder kept in the
 * view tag. It then resets the optional labels and fills in the name, the price or gift label, the
 * quantity and the image. Each bind also attaches a click listener that opens GoodsDetailsActivity
 * for the row's SPU id, started from the Context passed to the constructor.
 */
package com.calretix.thalassa.ui.order.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.init.ApplicationInit;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.order.MOrderGoods;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;

import java.util.List;

public class OrderDetailItemGoodsAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied, so its size at call time decides
     * getCount and the rows that getView can reach.
     */
    private List<MOrderGoods> list;

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * The inflater built here is kept in a field, while getView inflates rows through the
     * application context.
     */
    public OrderDetailItemGoodsAdapter(Context mContext, List<MOrderGoods> list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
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
    public int getCount() {
        // A null list passed to the constructor makes this throw, so the caller must supply a
        // list, even an empty one.
        return list.size();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder holder;

        // A null v means no recycled row is available, so the layout is inflated and each child
        // view is looked up once and cached in a new holder.
        if (v == null) {
            v = LayoutInflater.from(ApplicationInit.getContext()).inflate(R.layout.row_order_goods_info, null);
            holder = new ViewHolder();
            holder.ivItemSelect = (KLMImageView) v.findViewById(R.id.ivItemSelect);
            holder.item_name = (TextView) v.findViewById(R.id.itemName);
            holder.itemMoney = (TextView) v.findViewById(R.id.itemMoney);
            holder.itemMoneyFen = (TextView) v.findViewById(R.id.itemMoneyFen);
            holder.itemOrderNumber = (TextView) v.findViewById(R.id.itemOrderNumber);
            holder.txtMianFei = (TextView) v.findViewById(R.id.txtMianFei);
            holder.txtY = (TextView) v.findViewById(R.id.txtY);

            holder.txtHuangou = (TextView) v.findViewById(R.id.txtHuangou);
            holder.itemYuanJia = (TextView) v.findViewById(R.id.itemYuanJia); //原价

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The item is final so the click listener created below refers to this row's goods even
        // after the method returns.
        final MOrderGoods item = list.get(position);

        holder.item_name.setText(item.getGoods_name());
        // These two labels are hidden on every bind because a recycled row may still show them
        // from the item it displayed before.
        holder.txtHuangou.setVisibility(View.GONE);
        holder.itemYuanJia.setVisibility(View.GONE);

        //补充的数据
        if (position >= list.size()) {
            holder.txtHuangou.setVisibility(View.VISIBLE);

            if (item.getGoods_price() != null && !item.getGoods_price().equals("0") && !item.getGoods_price().equals("0.0")) {
                holder.itemYuanJia.setVisibility(View.VISIBLE);
                holder.itemYuanJia.setText("￥" + item.getGoods_price());
                holder.itemYuanJia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
            }
        }

        // 是否是赠品
        if (item.getIs_gift().equals("1")) { //如果是赠品
            holder.txtY.setVisibility(View.GONE);
            holder.itemMoney.setVisibility(View.GONE);
            holder.itemMoneyFen.setVisibility(View.GONE);
            holder.txtMianFei.setVisibility(View.VISIBLE);
            holder.txtMianFei.setText("赠品");
        } else {
            holder.txtY.setVisibility(View.VISIBLE);
            holder.itemMoney.setVisibility(View.VISIBLE);
            holder.itemMoneyFen.setVisibility(View.VISIBLE);
            holder.txtMianFei.setVisibility(View.GONE);
            holder.itemMoney.setText(item.getGoods_price());
            holder.itemMoneyFen.setVisibility(View.GONE);
        }

        // The quantity is prefixed with ×, so a goods_number of "3" shows as ×3.
        holder.itemOrderNumber.setText("×" + item.getGoods_number());

        // Both branches call setImageUrl, so a recycled row always receives a URL for its current
        // item, and a null or empty image both become "".
        if (item.getImg() != null && !item.getImg().equals("")) {
            holder.ivItemSelect.setImageUrl(item.getImg());
        } else {
            holder.ivItemSelect.setImageUrl("");
        }

        // A new listener is set on each bind and replaces the one from the row's previous item.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The details screen opens only when BaseComFunc.isNull rejects the SPU id and the
                // id is not "0". For example, an spu_id of "0" makes the click do nothing.
                if (!BaseComFunc.isNull(item.getSpu_id()) && !item.getSpu_id().equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, GoodsDetailsActivity.class);
                    intent.putExtra("SPU_ID", item.getSpu_id());
                    mContext.startActivity(intent);
                }
            }
        });

        return v;
    }

    /**
     * Caches the child views of one inflated row so that rebinding skips findViewById.
     */
    private class ViewHolder {
        KLMImageView ivItemSelect; //商品图片
        TextView item_name; //商品名称
        TextView itemMoney; //商品价格
        TextView itemMoneyFen; //商品价格小数点后面
        TextView itemOrderNumber; //商品数量
        TextView txtMianFei; //赠品标签
        TextView txtY;

        TextView txtHuangou;
        TextView itemYuanJia; //原价

    }

}
