/*
 * Binds one order's detail model to a list, one row per sub-order item, showing shop, goods, tax,
 * promotion, coupon, shipping, subtotal or total, memo, order number and time, depending on
 * whether the order is merged. getView reuses rows through a ViewHolder, attaches click handlers,
 * then hands the row to initView to fill it. The promotion and shipping rows expand when tapped:
 * onShowDetailClick flips an adapter-wide flag, redraws that section through showDetailDes and
 * addMoreDetails, and then calls the host listener. A new order must be passed through
 * notifyChanged, because the item list is read from the order object.
 */
package com.calretix.thalassa.ui.order.v2;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.XNErrorListener;

import com.calretix.library.base.RunTimeData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.order.detail.MOrderDetailV2;
import com.calretix.thalassa.model.order.detail.MOrderDetailV2Items;
import com.calretix.thalassa.model.orderconfirm.MOrderShipFee;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;

import java.util.List;

/**
 * Also receives error codes from the customer-chat library and shows each one as a short toast.
 */
public class OrderDetailAdapter extends BaseAdapter implements XNErrorListener {

    private LayoutInflater mInflater;

    private Context mContext;

    private List<MOrderDetailV2Items> mOrderList;

    private MOrderDetailV2 mOrderDetail;

    /**
     * Replaced on every initView, so it only ever holds the goods adapter of the row bound most
     * recently.
     */
    private OrderDetailItemGoodsAdapter adapter;

    /**
     * May be null; onShowDetailClick checks it before calling.
     */
    private onViewOmMerseListener listener;

    /**
     * The item list is read once here, so orderProductList must not be null.
     */
    public OrderDetailAdapter(Context context, MOrderDetailV2 orderProductList, onViewOmMerseListener listener) {
        mContext = context;
        mOrderDetail = orderProductList;
        mOrderList = orderProductList.getItems();
        this.listener = listener;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps both the order and its item list before notifying, so getCount and getView read the
     * new items. The expand flags are kept, so sections that were open stay open after a refresh.
     */
    public void notifyChanged(MOrderDetailV2 orderDetail) {
        this.mOrderDetail = orderDetail;
        mOrderList = orderDetail.getItems();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null item list gives zero rows.
        return mOrderList == null ? 0 : mOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the model item; callers who need the item must index
        // mOrderList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated,
     * not on every rebind.
     */
    public class ViewHolder {
        public ImageView shopIcon;
        private TextView shopName;//店铺名字
        public TextView txtContact;
        private ListView goodsList;
        public RelativeLayout shuifeiLayer;
        public TextView shuifeiDes;
        //促销布局
        public LinearLayout cuxiaoLayer;//促销容器
        public EduSohoIconTextView cuxiaoName;//展开
        private TextView cuxiaoDes;
        private LinearLayout cuxiaoMoreLayer;
        //优惠券布局
        public RelativeLayout youhuiquanLayer;
        private TextView youhuiquanDes;
        public RelativeLayout maoliangLayer;
        private TextView maolinagDes;
        //运费布局
        public LinearLayout yunfeiLayer;
        public EduSohoIconTextView yunfeiName;
        public TextView yunfeiDes;
        private LinearLayout yunfeiMoreLayer;
        //订单 编号
        public LinearLayout linOrderLayer;
        //留言
        public RelativeLayout liuyanLayer;
        public TextView liuyanEdit;
        private RelativeLayout xiaojiLayer;
        public TextView xiaojiDes;
        //订单编号
        public TextView txtOrderId;
        public TextView btnFuZhi;
        //下单时间
        public LinearLayout LinOrderCreatTime;
        public TextView txtOrderTime;
        //全部布局
        public RelativeLayout allLayer;//包含实付款
        public TextView allAmount;
    }

    /**
     * These flags belong to the adapter, not to a row. For example, tapping shipping on row 0 sets
     * doesShowYunfei to true, and the next time row 1 binds, its shipping details are drawn
     * expanded too.
     */
    private boolean doesShowYouhui = false;
    private boolean doesShowYunfei = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final MOrderDetailV2Items item = mOrderList.get(position);

        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated without a parent. The holder is stored as the view's tag so a recycled
            // convertView can find it again.
            convertView = mInflater.inflate(R.layout.item_view_order_detail, null);
            vh.shopIcon = (ImageView) convertView.findViewById(R.id.item_order_sure_shop_icon);//店铺icon
            vh.shopName = (TextView) convertView.findViewById(R.id.item_order_sure_shop_name);//店铺名称
            vh.txtContact = (TextView) convertView.findViewById(R.id.txtContact);//联系客服
            vh.goodsList = (ListView) convertView.findViewById(R.id.item_order_sure_list);//货品列表
            vh.shuifeiLayer = (RelativeLayout) convertView.findViewById(R.id.item_order_sure_shuifei_layer);//税费
            vh.shuifeiDes = (TextView) convertView.findViewById(R.id.item_order_sure_shuifei_show);

            vh.cuxiaoLayer = (LinearLayout) convertView.findViewById(R.id.item_order_sure_youhui_layer);//促销
            vh.cuxiaoName = (EduSohoIconTextView) convertView.findViewById(R.id.item_order_sure_youhui_name);
            vh.cuxiaoDes = (TextView) convertView.findViewById(R.id.item_order_sure_youhui_show);
            vh.cuxiaoMoreLayer = (LinearLayout) convertView.findViewById(R.id.item_order_sure_youhui_detail_layer);

            vh.youhuiquanLayer = (RelativeLayout) convertView.findViewById(R.id.item_order_sure_quan_layer);
            vh.youhuiquanDes = (TextView) convertView.findViewById(R.id.item_order_sure_quan_show);

            vh.maoliangLayer = (RelativeLayout) convertView.findViewById(R.id.item_order_sure_maoliang_layer);
            vh.maolinagDes = (TextView) convertView.findViewById(R.id.item_order_sure_maoliangshow);

            vh.yunfeiLayer = (LinearLayout) convertView.findViewById(R.id.item_order_sure_yunfei_layer);
            vh.yunfeiName = (EduSohoIconTextView) convertView.findViewById(R.id.item_order_sure_yunfei_name);
            vh.yunfeiDes = (TextView) convertView.findViewById(R.id.item_order_sure_yunfei_show);
            vh.yunfeiMoreLayer = (LinearLayout) convertView.findViewById(R.id.item_order_sure_yunfei_detail_layer);
            //合并订单
            vh.linOrderLayer = (LinearLayout) convertView.findViewById(R.id.linOrderLayer);
            vh.xiaojiLayer = (RelativeLayout) convertView.findViewById(R.id.item_order_sure_total_layer);
            vh.xiaojiDes = (TextView) convertView.findViewById(R.id.item_order_sure_total_show);
            vh.liuyanEdit = (TextView) convertView.findViewById(R.id.item_order_sure_liuyan_show);
            vh.liuyanLayer = (RelativeLayout) convertView.findViewById(R.id.item_order_sure_liuyan_layer);
            //订单编号
            vh.txtOrderId = (TextView) convertView.findViewById(R.id.txtOrderId);
            vh.btnFuZhi = (TextView) convertView.findViewById(R.id.btnFuZhi);

            vh.LinOrderCreatTime = (LinearLayout) convertView.findViewById(R.id.LinOrderCreatTime);
            vh.txtOrderTime = (TextView) convertView.findViewById(R.id.txtOrderTime);


            /**
             * 总金额
             */
            vh.allLayer = (RelativeLayout) convertView.findViewById(R.id.order_sure_all_layer);
            vh.allAmount = (TextView) convertView.findViewById(R.id.order_sure_all_price);


            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        //点击查看查看详情
        vh.cuxiaoLayer.setOnClickListener(v -> onShowDetailClick(vh, 1, item));
        // Listeners are set again on every bind, not only at inflation, because a recycled row
        // must capture the current position's item. Without this, clicks would act on whichever
        // item the row showed first.
        vh.yunfeiLayer.setOnClickListener(v -> onShowDetailClick(vh, 2, item));
        vh.btnFuZhi.setOnClickListener(v -> onFuZhiClick(item));

        initView(vh, item);

        return convertView;
    }

    //订单号复制
    private void onFuZhiClick(MOrderDetailV2Items item) {
        //复制到粘贴板
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the order number on the clipboard through the text-only
        // android.text.ClipboardManager, then confirms with a toast.
        cmb.setText(item.getOrder_sn());
        T.showShort(mContext, "复制成功");
    }

    //初始化View
    private void initView(ViewHolder vh, MOrderDetailV2Items item) {
        // The goods type "normal" picks the home shop icon, and any other value picks the overseas
        // icon. The type group must not be null.
        if (item.getOrder_type_group().getOrder_goods_type().equals("normal")) {
            vh.shopIcon.setBackgroundResource(R.drawable.img_shop_home);
        } else {
            vh.shopIcon.setBackgroundResource(R.drawable.img_shop_haitao);
        }

        vh.shopName.setText(item.getTitle());

        // A fresh goods adapter is made per bind. fixListViewHeight runs after the adapter is set,
        // so the nested ListView can be measured against its real goods.
        adapter = new OrderDetailItemGoodsAdapter(mContext, item.getGoods());
        vh.goodsList.setAdapter(adapter);
        ComFunc.fixListViewHeight(vh.goodsList);

        //添加税费
        if (Double.parseDouble(item.getReal_taxation()) > 0) {
            // Amounts arrive as strings and are parsed with Double.parseDouble, so a null string
            // throws NullPointerException and a non-numeric one throws NumberFormatException,
            // ending the bind. The tax row appears only when tax is above zero.
            vh.shuifeiDes.setText(ComFunc.get2DoubleFor￥NorFormat(item.getReal_taxation()));
            vh.shuifeiLayer.setVisibility(View.VISIBLE);
        } else
            vh.shuifeiLayer.setVisibility(View.GONE);

        //添加促销  优惠卷
        if (Double.parseDouble(item.getDiscount_amount()) > 0)
            showDetailDes(vh, 1, item);
        else vh.cuxiaoLayer.setVisibility(View.GONE);

        // The promotion row is hidden when the discount is zero; otherwise showDetailDes with flag
        // 1 fills it and makes it visible. The coupon row follows the same positive-only rule and
        // shows its amount negated.
        if (Double.parseDouble(item.getCoupon_fee()) > 0) {
            vh.youhuiquanDes.setText("-" + ComFunc.get2DoubleFor￥NorFormat(item.getCoupon_fee()));
            vh.youhuiquanLayer.setVisibility(View.VISIBLE);
        } else {
            vh.youhuiquanLayer.setVisibility(View.GONE);
        }

        // The shipping row is always shown, even for a zero fee, because showDetailDes with flag 2
        // makes it visible unconditionally.
        showDetailDes(vh, 2, item);

        //添加小计
        if (mOrderDetail.getOrder_info().is_merge()) {//合并
            // For a merged order, pay_amount is shown as this item's subtotal and the grand-total
            // row is hidden. For an unmerged order, the same amount fills the total row instead.
            vh.xiaojiDes.setText(ComFunc.get2DoubleFor￥NorFormat(item.getPay_amount()));
            vh.xiaojiLayer.setVisibility(View.VISIBLE);
            vh.allLayer.setVisibility(View.GONE);
        } else {//非合并
            vh.allAmount.setText(ComFunc.get2DoubleFor￥NorFormat(item.getPay_amount()));

            vh.allLayer.setVisibility(View.VISIBLE);
            vh.xiaojiLayer.setVisibility(View.GONE);
        }

        //添加留言
        if (!mOrderDetail.getOrder_info().is_merge()) {
            // A memo is shown only for a merged order whose item memo is non-empty.
            vh.liuyanLayer.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(item.getMemo())) {
                vh.liuyanLayer.setVisibility(View.GONE);
            } else {
                vh.liuyanEdit.setText(item.getMemo());
                vh.liuyanLayer.setVisibility(View.VISIBLE);
            }
        }

        //传统含合单的时候出现订单编号
        if (!mOrderDetail.getOrder_info().is_merge()) {
            // The order number and creation time appear only for merged orders.
            vh.linOrderLayer.setVisibility(View.GONE);
            vh.LinOrderCreatTime.setVisibility(View.GONE);
        } else {
            //订单编号
            vh.txtOrderId.setText(item.getOrder_sn());
            // add_time is parsed as a long and formatted as "yyyy-MM-dd HH:mm". If this fails,
            // both the order-number and time rows are hidden, even though the order number text
            // has already been set.
            try {
                //下单时间
                vh.txtOrderTime.setText(ComFunc.transferLongToDate("yyyy-MM-dd HH:mm", Long.parseLong(item.getAdd_time())));
                vh.linOrderLayer.setVisibility(View.VISIBLE);
                vh.LinOrderCreatTime.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                vh.linOrderLayer.setVisibility(View.GONE);
                vh.LinOrderCreatTime.setVisibility(View.GONE);

            }
        }

        if (!mOrderDetail.getOrder_info().is_merge()) {
            // The maoliang deduction appears only on unmerged orders with a positive amount. Its
            // string is parsed here too, so the same parse failures apply.
            Double maoliang = Double.parseDouble(item.getMaoliang_paid());
            if (maoliang > 0) {
                vh.maolinagDes.setText("-" + ComFunc.get2DoubleFor￥NorFormat(item.getMaoliang_paid()));
                vh.maoliangLayer.setVisibility(View.VISIBLE);
            } else {
                vh.maoliangLayer.setVisibility(View.GONE);
            }
        } else {
            //合单时不显示毛量
            vh.maoliangLayer.setVisibility(View.GONE);
        }

        //联系客服,打开小能客服
        vh.txtContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChatParamsBody chatParamsBody = new ChatParamsBody();

                // When chat settings are loaded, an order action is started with the settings URL
                // joined to the item's kefu_url, plus the order number and amount. The chat screen
                // is opened either way.
                if (RunTimeData.getInstance().getMxiaoneng() != null)
                    Ntalker.getBaseInstance().startAction_order(
                            "订单详情 ", RunTimeData.getInstance().getMxiaoneng().getUrl() + item.getKefu_url(), "", "",
                            item.getOrder_sn(), item.getPay_amount());

                ComFunc.intoXiaoNengChat(mContext, null);
            }
        });

    }

    //添加更多明细View  flag:1 促销 2 运费
    private void onShowDetailClick(ViewHolder vh, int flag, MOrderDetailV2Items item) {


        // Flag 1 is promotion and 2 is shipping. The flag is flipped first, so showDetailDes draws
        // this row's section in its new state straight away, without waiting for the list to
        // rebind.
        if (flag == 1) {
            doesShowYouhui = !doesShowYouhui;
        } else if (flag == 2) {
            doesShowYunfei = !doesShowYunfei;
        }

        showDetailDes(vh, flag, item);

        // Called after the section is redrawn, so the host reacts to the row's new content.
        if (listener != null)
            listener.onViewMerse();

    }

    //添加描述信息
    private void showDetailDes(ViewHolder vh, int flag, MOrderDetailV2Items item) {

        // The expanded state picks the up or down icon string. It either fills the detail layout
        // or empties it, so collapsing leaves no stale detail rows behind.
        if (flag == 1) {
            vh.cuxiaoDes.setText("-" + ComFunc.get2DoubleFor￥NorFormat(item.getDiscount_amount()));
            if (doesShowYouhui) {
                vh.cuxiaoName.setText(R.string.icon_cuxiao_top);
                addMoreDetails(vh.cuxiaoMoreLayer, item.getDiscount_details());
            } else {
                vh.cuxiaoName.setText(R.string.icon_cuxiao_bottom);
                vh.cuxiaoMoreLayer.removeAllViews();
            }
            vh.cuxiaoLayer.setVisibility(View.VISIBLE);
        } else if (flag == 2) {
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

    //添加更多明细
    private void addMoreDetails(LinearLayout linLayer, List<MOrderShipFee> list) {
        // The layout is cleared first, so expanding again does not duplicate entries. The list
        // must not be null.
        linLayer.removeAllViews();
        for (MOrderShipFee item : list) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.row_order_shipfee, null);
            TextView txtYunfeiName = (TextView) convertView.findViewById(R.id.txtYunfeiName);
            TextView txtShiJiYunfei = (TextView) convertView.findViewById(R.id.txtShiJiYunfei);
            RelativeLayout rlYunFeiLeftRight = (RelativeLayout) convertView.findViewById(R.id.rlYunFeiLeftRight);
            RelativeLayout rlYunFeiRight = (RelativeLayout) convertView.findViewById(R.id.rlYunFeiRight);
            TextView txthejiYunfeiDetail = (TextView) convertView.findViewById(R.id.txthejiYunfeiDetail);
            // An entry with a null or empty name shows only its value in the right-side layout. A
            // named entry shows its name and value in the two-sided layout.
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


    @Override
    public void onErrorCode(int errorcode) {
        // The code reported by the chat library is shown inside the warning text.
        Toast.makeText(mContext, "警告！发生错误（" + errorcode + "）！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Implemented by the host, which is called after each promotion or shipping section is
     * toggled.
     */
    public interface onViewOmMerseListener {
        void onViewMerse();
    }
}
