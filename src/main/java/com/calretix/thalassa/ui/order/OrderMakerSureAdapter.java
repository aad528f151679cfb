/*
 * Binds one list row per entry in the confirm result's bucket list. Each row nests a goods
 * ListView fed by OrderMakeSureItemGoodsAdapter and shows optional huangou, shuifei, cuxiao,
 * yunfei, coupon and subtotal sections. The constructor and notifyChanged store the
 * COrderConfirmResult and its bucket. getView inflates or reuses a row, rebinds its click
 * listeners and note watcher, then initView fills the sections. Clicks on the cuxiao or yunfei
 * bars flip adapter-wide flags and redraw the detail rows through showDetailDes; other clicks and
 * the redraw event go out to OnMakeSureAdapterListener, and typed notes are written back into the
 * bucket item at the row's position.
 */
package com.calretix.thalassa.ui.order;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmResult;
import com.calretix.thalassa.model.orderconfirm.MOrderConfirmResultItem;
import com.calretix.thalassa.model.orderconfirm.MOrderShipFee;
import com.calretix.thalassa.utils.ComFunc;

import java.util.List;

/**
 * Description : 订单提交界面的listview adapter
 */
public class OrderMakerSureAdapter extends BaseAdapter {

    private Context mContext;
    private COrderConfirmResult mOrderDetail;// 用于订单详情
    /**
     * This is the same list object as mOrderDetail.getBucket(); the constructor and notifyChanged
     * set both together, and initView and MyTextWatcher reach the bucket through mOrderDetail.
     */
    private List<MOrderConfirmResultItem> mOrderList;// 用于订单商品清单
    private LayoutInflater mInflater;

    /**
     * Holds only the goods adapter of the row bound most recently, because every initView call
     * replaces it with a new one.
     */
    private OrderMakeSureItemGoodsAdapter adapter;
    /**
     * May be null; each forwarding method checks it before calling.
     */
    private OnMakeSureAdapterListener mListener;

    /**
     * These expand flags are shared by all rows, not kept per position, so a toggle in one row
     * changes what showDetailDes draws in every row bound later. Both start collapsed.
     */
    private boolean doesShowYouhui = false;
    private boolean doesShowYunfei = false;

    /**
     * orderDetail must not be null, because getBucket is called on it right away.
     */
    public OrderMakerSureAdapter(Context context, COrderConfirmResult orderDetail, OnMakeSureAdapterListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mOrderDetail = orderDetail;
        this.mOrderList = orderDetail.getBucket();
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps both the detail and the list reference before notifying, so getCount and getView read
     * the new bucket on the rebind.
     */
    public void notifyChanged(COrderConfirmResult mOrderDetail) {
        this.mOrderDetail = mOrderDetail;
        this.mOrderList = mOrderDetail.getBucket();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null bucket is treated as an empty list, so no rows are drawn.
        return mOrderList == null ? 0 : mOrderList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position rather than the bucket item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder vh;
        final MOrderConfirmResultItem order = mOrderList.get(position);
        if (view == null) {
            vh = new ViewHolder();
            view = mInflater.inflate(R.layout.item_view_order_makesure, null);
            vh.shopIcon = (ImageView) view.findViewById(R.id.item_order_sure_shop_icon);
            vh.shopName = (TextView) view.findViewById(R.id.item_order_sure_shop_name);
            vh.goodsList = (ListView) view.findViewById(R.id.item_order_sure_list);
            vh.huangouLayer = (LinearLayout) view.findViewById(R.id.item_order_sure_huangou_layer);
            vh.huangouDes = (TextView) view.findViewById(R.id.btnChange);
            vh.shuifeiLayer = (RelativeLayout) view.findViewById(R.id.item_order_sure_shuifei_layer);
            vh.shuifeiDes = (TextView) view.findViewById(R.id.item_order_sure_shuifei_show);
            vh.huangouName = (TextView) view.findViewById(R.id.txtChangeGood);
            vh.cuxiaoLayer = (LinearLayout) view.findViewById(R.id.item_order_sure_youhui_layer);
            vh.cuxiaoName = (EduSohoIconTextView) view.findViewById(R.id.item_order_sure_youhui_name);
            vh.cuxiaoDes = (TextView) view.findViewById(R.id.item_order_sure_youhui_show);
            vh.cuxiaoMoreLayer = (LinearLayout) view.findViewById(R.id.item_order_sure_youhui_detail_layer);
            vh.youhuiquanLayer = (RelativeLayout) view.findViewById(R.id.item_order_sure_quan_layer);
            vh.youhuiquanDes = (EduSohoIconTextView) view.findViewById(R.id.item_order_sure_quan_show);
            vh.youhuiquanDesMore = (EduSohoIconTextView) view.findViewById(R.id.item_order_sure_quan_show_more);
            vh.yunfeiLayer = (LinearLayout) view.findViewById(R.id.item_order_sure_yunfei_layer);
            vh.yunfeiName = (EduSohoIconTextView) view.findViewById(R.id.item_order_sure_yunfei_name);
            vh.yunfeiDes = (TextView) view.findViewById(R.id.item_order_sure_yunfei_show);
            vh.yunfeiMoreLayer = (LinearLayout) view.findViewById(R.id.item_order_sure_yunfei_detail_layer);
            vh.xiaojiLayer = (RelativeLayout) view.findViewById(R.id.item_order_sure_total_layer);
            vh.xiaojiDes = (TextView) view.findViewById(R.id.item_order_sure_total_show);
            vh.liuyanEdit = (EditText) view.findViewById(R.id.item_order_sure_liuyan_show);
            vh.liuyanLayout = (RelativeLayout) view.findViewById(R.id.item_order_sure_liuyan_layer);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Listeners are rebound on every call so they refer to the current position and item
        vh.cuxiaoLayer.setOnClickListener(view1 -> onShowDetailClick(vh, 1, order));
        vh.yunfeiLayer.setOnClickListener(view12 -> onShowDetailClick(vh, 2, order));
        vh.huangouLayer.setOnClickListener(view13 -> onHhuangouClick(position));
        vh.youhuiquanLayer.setOnClickListener(view14 -> onYouHuiQuanClick());
        // The position is stored on the EditText tag so the watcher reads the row's current
        // position when the text changes, instead of one captured when the watcher was made.
        vh.liuyanEdit.setTag(position);
        vh.liuyanEdit.addTextChangedListener(new MyTextWatcher(vh));
        // initView runs after the watcher is attached, so setting a saved note fires
        // afterTextChanged, which writes that same note back into the bucket.
        initView(position, vh, order);
        return view;
    }

    private void onYouHuiQuanClick() {
        if (mListener != null) mListener.onYouhuiquanClick();
    }

    private void initView(int position, ViewHolder vh, MOrderConfirmResultItem item) {
        // An order_goods_type of "normal" picks the home-shop drawable; any other value picks the
        // other one.
        if (item.getOrder_type_group().getOrder_goods_type().equals("normal")) {
            vh.shopIcon.setBackgroundResource(R.drawable.img_shop_home);
        } else {
            vh.shopIcon.setBackgroundResource(R.drawable.img_shop_haitao);
        }
        vh.shopName.setText(item.getKey().getName());
        // A fresh goods adapter is built for this row's goods on every bind.
        adapter = new OrderMakeSureItemGoodsAdapter(mContext, item.getGoods());
        vh.goodsList.setAdapter(adapter);
        // Called after setAdapter so the helper works with this row's goods list.
        ComFunc.fixListViewHeight(vh.goodsList);

        //region huangou系列
        if (item.doesHasHuangouGoods()) {
            vh.huangouLayer.setVisibility(View.VISIBLE);
            // Counts the goods whose is_exchange() is true. With three goods and one exchanged,
            // count is 1 and the first text pair is shown with that number; with none exchanged,
            // the second pair is shown.
            int count = 0;
            for (int i = 0; i < item.getGoods().size(); i++) {
                if (item.getGoods().get(i).is_exchange()) {
                    count++;
                }
            }
            if (count > 0) {
                vh.huangouName.setText("已换购" + count + "件商品");
                vh.huangouDes.setText("点我重选");
            } else {
                vh.huangouName.setText("换购专区");
                vh.huangouDes.setText("点我换购");
            }
        } else {
            vh.huangouLayer.setVisibility(View.GONE);
        }
        //endregion

        //region 备注系列
        if (!TextUtils.isEmpty(item.getNote())) {
            vh.liuyanEdit.setText(item.getNote());
        }
        // The note layout is hidden on every bind, whatever the note holds.
        vh.liuyanLayout.setVisibility(View.GONE);
        // The taxation amount is a string parsed as a double: a positive value shows the shuifei
        // row, zero or a negative value hides it, and a non-numeric string throws
        // NumberFormatException.
        if (Double.parseDouble(item.getTaxation_amount()) > 0) {
            vh.shuifeiDes.setText(ComFunc.get2DoubleFor￥NorFormat(item.getTaxation_amount()));
            vh.shuifeiLayer.setVisibility(View.VISIBLE);
        } else {
            vh.shuifeiLayer.setVisibility(View.GONE);
        }
        //endregion

        //region 优惠系列
        if (item.doesHasDiscount()) {
            showDetailDes(vh, 1, item);
        } else {
            vh.cuxiaoLayer.setVisibility(View.GONE);
        }
        showDetailDes(vh, 2, item);
        // With more than one bucket, each row shows its own total; with a single bucket, the row
        // shows the whole order's total. For example, two buckets give two rows, each with its own
        // subtotal.
        if (mOrderDetail.getBucket().size() > 1) {
            vh.xiaojiDes.setText(ComFunc.get2DoubleFor￥NorFormat(item.getTotal_amount()));
        } else {
            vh.xiaojiDes.setText(ComFunc.get2DoubleFor￥NorFormat(mOrderDetail.getTotal_amount()));
        }
        //只有一个的时候才可以使用优惠券
        if (mOrderDetail.getBucket().size() > 1) {
            vh.youhuiquanLayer.setVisibility(View.GONE);
        } else {
            if (!mOrderDetail.isCan_use_coupons()) {
                vh.youhuiquanLayer.setVisibility(View.GONE);
            } else {
                if (mOrderDetail.getCoupons() == null || mOrderDetail.getCoupons().size() == 0) {
                    vh.youhuiquanDes.setText("无可用");
                    vh.youhuiquanDesMore.setText("");
                    vh.youhuiquanLayer.setVisibility(View.VISIBLE);
                } else {
                    if (mOrderDetail.doesSelfChoseNoCoupon()) {
                        vh.youhuiquanDes.setText(String.format("%s张可用", mOrderDetail.getCoupons().size()));
                        vh.youhuiquanLayer.setVisibility(View.VISIBLE);
                        vh.youhuiquanDesMore.setText("  " + mContext.getResources().getString(R.string.icon_youjiantou));
                    } else {
                        vh.youhuiquanDes.setText(String.format("-%s", ComFunc.get2DoubleFor￥NorFormat(mOrderDetail.getCoupon_amount())));
                        vh.youhuiquanDesMore.setText("  " + mContext.getResources().getString(R.string.icon_youjiantou));
                        vh.youhuiquanLayer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        //endregion
    }

    /**
     * Passes the row position on; what happens next is up to the listener.
     */
    private void onHhuangouClick(int position) {
        if (mListener != null) mListener.onHuangouClick(position);
    }

    /**
     * 点击优惠明细点击器
     */
    private void onShowDetailClick(ViewHolder vh, int type, MOrderConfirmResultItem item) {
        // Type 1 flips the cuxiao flag and type 2 flips the yunfei flag; any other type flips
        // nothing, but the redraw and the listener call still run.
        if (type == 1) {
            doesShowYouhui = !doesShowYouhui;
        } else if (type == 2) {
            doesShowYunfei = !doesShowYunfei;
        }
        showDetailDes(vh, type, item);
        // Called after the detail rows are redrawn, so the listener sees the row's new content.
        if (mListener != null) mListener.onViewMerse();
    }

    /**
     * Type 1 draws the discount amount and type 2 the shipping fee. An expanded flag fills the
     * detail layer and a collapsed one clears it, and both cases make the section visible; any
     * other type does nothing.
     */
    private void showDetailDes(ViewHolder vh, int type, MOrderConfirmResultItem item) {
        if (type == 1) {
            vh.cuxiaoDes.setText("-" + ComFunc.get2DoubleFor￥NorFormat(item.getDiscount_amount()));
            if (doesShowYouhui) {
                vh.cuxiaoName.setText(R.string.icon_cuxiao_top);
                addMoreDetails(vh.cuxiaoMoreLayer, item.getDiscount_details());
            } else {
                vh.cuxiaoName.setText(R.string.icon_cuxiao_bottom);
                vh.cuxiaoMoreLayer.removeAllViews();
            }
            vh.cuxiaoLayer.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            vh.yunfeiDes.setText(ComFunc.get2DoubleFor￥NorFormat(item.getShipping_fee()));
            if (doesShowYunfei) {
                vh.yunfeiName.setText(R.string.icon_yunfei_top);
                addMoreDetails(vh.yunfeiMoreLayer, item.getShipping_fee_details());
            } else {
                vh.yunfeiName.setText(R.string.icon_yunfei_bottom);
                vh.yunfeiMoreLayer.removeAllViews();
            }
            vh.yunfeiLayer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The layer is cleared first, so expanding the same row again does not duplicate its detail
     * lines. A null list throws NullPointerException in the for-each.
     */
    private void addMoreDetails(LinearLayout linLayer, List<MOrderShipFee> list) {
        linLayer.removeAllViews();
        for (MOrderShipFee item : list) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.row_order_shipfee, null);
            TextView txtYunfeiName = (TextView) convertView.findViewById(R.id.txtYunfeiName);
            TextView txtShiJiYunfei = (TextView) convertView.findViewById(R.id.txtShiJiYunfei);
            RelativeLayout rlYunFeiLeftRight = (RelativeLayout) convertView.findViewById(R.id.rlYunFeiLeftRight);
            RelativeLayout rlYunFeiRight = (RelativeLayout) convertView.findViewById(R.id.rlYunFeiRight);
            TextView txthejiYunfeiDetail = (TextView) convertView.findViewById(R.id.txthejiYunfeiDetail);
            // A null or empty name shows only the value, in the right-hand layout; otherwise the
            // name and value are shown side by side in the left-right layout.
            if (item.getName() == null || item.getName().equals("")) {
                rlYunFeiRight.setVisibility(View.VISIBLE);
                txthejiYunfeiDetail.setText(item.getValue());
                rlYunFeiLeftRight.setVisibility(View.GONE);
            } else {
                rlYunFeiRight.setVisibility(View.GONE);
                rlYunFeiLeftRight.setVisibility(View.VISIBLE);
                txtYunfeiName.setText(item.getName());
                txtShiJiYunfei.setText(item.getValue());
            }
            linLayer.addView(convertView);
        }
    }

    /**
     * Caches the child views of one row; getView stores it as the row view's tag.
     */
    public class ViewHolder {
        public ImageView shopIcon;
        private TextView shopName;
        private ListView goodsList;


        private LinearLayout huangouLayer;
        private TextView huangouName;
        private TextView huangouDes;


        public RelativeLayout shuifeiLayer;
        public TextView shuifeiDes;

        public LinearLayout cuxiaoLayer;
        public EduSohoIconTextView cuxiaoName;
        private TextView cuxiaoDes;
        private LinearLayout cuxiaoMoreLayer;

        public RelativeLayout youhuiquanLayer;
        private EduSohoIconTextView youhuiquanDes;
        private EduSohoIconTextView youhuiquanDesMore;

        public LinearLayout yunfeiLayer;
        public EduSohoIconTextView yunfeiName;
        public TextView yunfeiDes;
        private LinearLayout yunfeiMoreLayer;

        private RelativeLayout xiaojiLayer;
        public TextView xiaojiDes;

        public EditText liuyanEdit;
        public RelativeLayout liuyanLayout;
    }

    /**
     * Of the three callbacks, only afterTextChanged does anything; the other two are empty.
     */
    class MyTextWatcher implements TextWatcher {
        private ViewHolder mHolder;

        public MyTextWatcher(ViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text is ignored, so clearing the field leaves the last non-empty note stored
            // in the bucket.
            if (editable != null && !"".equals(editable.toString())) {
                // Reads the position that getView set on the tag, so the note goes to whichever
                // bucket item the row is bound to at that moment.
                int position = (Integer) mHolder.liuyanEdit.getTag();
                mOrderDetail.getBucket().get(position).setNote(editable.toString());
            }
        }
    }

    /**
     * Callbacks to the host: a huangou click with its row position, a redraw after a detail
     * toggle, and a coupon row click.
     */
    public interface OnMakeSureAdapterListener {
        void onHuangouClick(int position);

        void onViewMerse();

        void onYouhuiquanClick();
    }
}
