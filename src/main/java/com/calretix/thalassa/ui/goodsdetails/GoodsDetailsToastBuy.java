/*
 * Lets the user pick a SKU and a quantity in a popup and hands the result to an
 * OnGoodsViewListener. choseItem holds one chosen value id per attribute of the goods. Taps arrive
 * through onSkuItemClick, which updates them, rebuilds the adapter and refreshes the labels.
 * getChosenSku turns the choices into a key for the goods' SKU map, and every price, stock and
 * button check goes through it. showAtLocation sets type, buttons, count and adapter before
 * showing, and each dismissal hands the choices and count back to the listener.
 */
package com.calretix.thalassa.ui.goodsdetails;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem;
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrs;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuValue;
import com.calretix.thalassa.talk.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The buy popup of a goods: choose one value per SKU attribute and a quantity, then add to the
 * cart (type 1) or buy (any other type, passed back in onClickToBuy). Type 3 offers both.
 * SKU keys of goods.sku_value look like ";attr_id:val_id;attr_id:val_id;" in attribute order.
 */
public class GoodsDetailsToastBuy extends PopupWindow implements GoodsDetailsPopListener {

    public interface OnGoodsViewListener {
        void onDismis(ArrayList<GoodsDetailsChoseItem> choseItem, int choseNum);

        void onAddToCart(String goods_id, int goods_number, MCartList cartList, String goods_sn);

        void onClickToBuy(String goods_id, int goods_number, int spellNum, String goodsSN, int type);
    }

    private Context context;
    private Activity activity;
    private MGoodDetailsMain goodsDetails;
    private ArrayList<GoodsDetailsChoseItem> choseItem;
    private OnGoodsViewListener listener;
    private boolean fromCartPintuan;
    /**
     * 1 shows only the add-to-cart button, 3 shows both buttons, and any other value shows only
     * the buy button; the value is also passed back in onClickToBuy.
     */
    private int type = 1;
    /**
     * Never below 1: the minus button stops at 1, showAtLocation turns 0 or less into 1, and
     * onGoodsLowStock clamps to at least 1.
     */
    private int choseNum = 1;

    private TextView txtName;
    private TextView txtPrice;
    private TextView txtStock;
    private TextView txtNum;
    private Button btnAddCart;
    private Button btnBuy;
    private GoodsDetailPopwindowAdapter adapter;

    public GoodsDetailsToastBuy(Context context, Activity activity, MGoodDetailsMain goodsDetails,
                                ArrayList<GoodsDetailsChoseItem> choseItem, OnGoodsViewListener listener) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.goodsDetails = goodsDetails;
        this.listener = listener;
        // A null list is replaced by an empty one. A given list is kept and filled in place, so
        // the caller's list holds the same choices.
        this.choseItem = choseItem == null ? new ArrayList<GoodsDetailsChoseItem>() : choseItem;

        View root = LayoutInflater.from(context).inflate(R.layout.view_goods_details_toast_buy, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        txtName = (TextView) root.findViewById(R.id.toast_buy_name);
        txtPrice = (TextView) root.findViewById(R.id.toast_buy_price);
        txtStock = (TextView) root.findViewById(R.id.toast_buy_stock);
        txtNum = (TextView) root.findViewById(R.id.toast_buy_num);
        btnAddCart = (Button) root.findViewById(R.id.toast_buy_add_cart);
        btnBuy = (Button) root.findViewById(R.id.toast_buy_buy);
        ListView list = (ListView) root.findViewById(R.id.toast_buy_list);

        txtName.setText(goodsDetails.getGoods().getSpu_name());
        fillChoseItem();
        adapter = new GoodsDetailPopwindowAdapter(context, getAttrs(), activity, this, this.choseItem, getSkuMap());
        list.setAdapter(adapter);

        root.findViewById(R.id.toast_buy_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMisPopwindow();
            }
        });
        root.findViewById(R.id.toast_buy_jia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MGoodsDetailsSkuValue sku = getChosenSku();
                // With a SKU chosen, the count stops at that SKU's stock: stock 3 lets it reach 3,
                // and the next tap only shows a toast. With no SKU chosen the count can grow, and
                // checkChosen tests it later.
                if (sku != null && choseNum >= sku.getGoods_stock_num()) {
                    T.showShort(GoodsDetailsToastBuy.this.context, "库存不足");
                    return;
                }
                choseNum++;
                showChosen();
            }
        });
        root.findViewById(R.id.toast_buy_jian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choseNum > 1) {
                    choseNum--;
                    showChosen();
                }
            }
        });
        btnAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkChosen has already shown a toast when it returns null, so nothing more is
                // done here.
                MGoodsDetailsSkuValue sku = checkChosen();
                if (sku != null && listener != null) {
                    MCartList cart = new MCartList();
                    cart.setGoods_sn(sku.getGoods_sn());
                    cart.setSku_name(sku.getSku_name());
                    cart.setImg(sku.getProfile_img());
                    cart.setPrice(sku.getVip_price());
                    cart.setGoods_number(choseNum);
                    cart.setGoods_stock_num(sku.getGoods_stock_num());
                    listener.onAddToCart(sku.getGoods_id(), choseNum, cart, sku.getGoods_sn());
                }
            }
        });
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MGoodsDetailsSkuValue sku = checkChosen();
                if (sku != null && listener != null) {
                    // The listener receives the same type the popup was last shown with.
                    listener.onClickToBuy(sku.getGoods_id(), choseNum, sku.getSpell_num(), sku.getGoods_sn(), GoodsDetailsToastBuy.this.type);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (GoodsDetailsToastBuy.this.listener != null) {
                    // The current choices and count go back on every dismissal, whether it comes
                    // from the close button, an outside touch or a caller, so they can be passed
                    // to the next showAtLocation.
                    GoodsDetailsToastBuy.this.listener.onDismis(GoodsDetailsToastBuy.this.choseItem, choseNum);
                }
            }
        });
    }

    public void setOnGoodsViewListener(OnGoodsViewListener listener) {
        this.listener = listener;
    }

    public void setFromCartPintuan(boolean fromCartPintuan) {
        this.fromCartPintuan = fromCartPintuan;
    }

    public void showAtLocation(View parent, int gravity, int x, int y, int type,
                               ArrayList<GoodsDetailsChoseItem> choseItem, int choseNum) {
        this.type = type;
        // A null or empty list keeps the popup's own choices, so a caller with no saved choices
        // does not wipe them.
        if (choseItem != null && choseItem.size() > 0) {
            this.choseItem = choseItem;
        }
        fillChoseItem();
        // A count of 0 or less starts over at 1.
        this.choseNum = choseNum > 0 ? choseNum : 1;
        btnAddCart.setVisibility(type == 1 || type == 3 ? View.VISIBLE : View.GONE);
        btnBuy.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        adapter.setList(getAttrs(), this.choseItem, getSkuMap());
        showChosen();
        super.showAtLocation(parent, gravity, x, y);
    }

    public void disMisPopwindow() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** The server reported the goods off sale: nothing can be bought from this popup. */
    public void onGoodsInactive(int goodsId) {
        // Nothing in this class enables the buttons again, so they stay disabled for the rest of
        // this popup's life.
        btnAddCart.setEnabled(false);
        btnBuy.setEnabled(false);
        txtStock.setText("商品已下架");
    }

    /** The server reported only number left: the count is cut down to it. */
    public void onGoodsLowStock(int goodsId, int number) {
        // Clamps the count into 1..number. A count of 5 with 3 left becomes 3, and a count of 2
        // with 3 left stays 2. With 0 left it becomes 1, and both buttons are then disabled.
        choseNum = Math.max(1, Math.min(choseNum, number));
        showChosen();
        // Written after showChosen, so this message replaces the stock line that showChosen set.
        txtStock.setText("库存不足，仅剩" + number + "件");
        if (number <= 0) {
            btnAddCart.setEnabled(false);
            btnBuy.setEnabled(false);
        }
    }

    @Override
    public void onSkuItemClick(int position, String attr_id, String val_id) {
        // A position past the end of choseItem changes no choice, but the adapter and labels are
        // still refreshed.
        if (position < choseItem.size()) {
            GoodsDetailsChoseItem item = choseItem.get(position);
            // val_id must be non-null, since equals is called on it below; the attribute id is
            // overwritten with the tapped one.
            item.setAttr_id(attr_id);
            // A second tap on the chosen value clears it.
            item.setVal_id(val_id.equals(item.getVal_id()) ? "" : val_id);
        }
        adapter.setList(getAttrs(), choseItem, getSkuMap());
        showChosen();
    }

    private List<MGoodsDetailsSkuAttrs> getAttrs() {
        List<MGoodsDetailsSkuAttrs> attrs = goodsDetails.getGoods().getSku_attrs();
        return attrs == null ? new ArrayList<MGoodsDetailsSkuAttrs>() : attrs;
    }

    private HashMap<String, MGoodsDetailsSkuValue> getSkuMap() {
        HashMap<String, MGoodsDetailsSkuValue> map = goodsDetails.getGoods().getSku_value();
        return map == null ? new HashMap<String, MGoodsDetailsSkuValue>() : map;
    }

    /** One chose item per attribute; an attribute with a single value is chosen at once. */
    private void fillChoseItem() {
        List<MGoodsDetailsSkuAttrs> attrs = getAttrs();
        // The list is rebuilt only when the number of choices differs from the number of
        // attributes. A list of equal size is kept as it is, even if its attribute ids differ.
        if (choseItem.size() != attrs.size()) {
            choseItem.clear();
            for (MGoodsDetailsSkuAttrs attr : attrs) {
                GoodsDetailsChoseItem item = new GoodsDetailsChoseItem();
                item.setAttr_id(attr.getAttr_id());
                // An attribute with exactly one value gets that value. With no values or several,
                // the choice stays empty, and getChosenSku treats an empty choice as not chosen.
                item.setVal_id(attr.getValues() != null && attr.getValues().size() == 1 ? attr.getValues().get(0).getVal_id() : "");
                choseItem.add(item);
            }
        }
    }

    /** The SKU whose key holds every chosen value, or null while a value is missing. */
    private MGoodsDetailsSkuValue getChosenSku() {
        // The key starts and ends with ";" and joins the choices in list order, so (attr 1, value
        // 10) and (attr 2, value 21) give ";1:10;2:21;". choseItem's order must therefore match
        // the order used in the map's keys.
        StringBuilder key = new StringBuilder(";");
        for (GoodsDetailsChoseItem item : choseItem) {
            // Any attribute without a chosen value ends the lookup with null.
            if (item.getVal_id() == null || item.getVal_id().equals("")) {
                return null;
            }
            key.append(item.getAttr_id()).append(":").append(item.getVal_id()).append(";");
        }
        HashMap<String, MGoodsDetailsSkuValue> map = getSkuMap();
        if (map.containsKey(key.toString())) {
            return map.get(key.toString());
        }
        // With no attributes the key is just ";". If that is not a key, a map holding a single SKU
        // yields that SKU.
        if (choseItem.size() == 0 && map.size() == 1) {
            return map.values().iterator().next();
        }
        return null;
    }

    private MGoodsDetailsSkuValue checkChosen() {
        MGoodsDetailsSkuValue sku = getChosenSku();
        if (sku == null) {
            T.showShort(context, "请选择规格");
            return null;
        }
        // For example, a count of 4 against a stock of 3 shows a toast and returns null.
        if (sku.getGoods_stock_num() < choseNum) {
            T.showShort(context, "库存不足");
            return null;
        }
        return sku;
    }

    private void showChosen() {
        txtNum.setText(String.valueOf(choseNum));
        MGoodsDetailsSkuValue sku = getChosenSku();
        if (sku != null) {
            txtPrice.setText("¥" + sku.getVip_price());
            txtStock.setText(sku.getSku_name() + "  库存" + sku.getGoods_stock_num() + "件");
        } else {
            // Without a complete choice, the goods' own vip price is shown instead of a SKU price.
            txtPrice.setText("¥" + goodsDetails.getGoods().getVip_price());
            txtStock.setText("请选择规格");
        }
    }
}
