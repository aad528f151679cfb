/*
 * Shows a popup of order goods with two buttons and reports button taps to a
 * ClickListenerInterface. The constructor only stores its arguments; onCreate calls init, which
 * inflates the layout and binds the goods to AllGoodsAdapter. init then measures every row and
 * sizes the popup to the list's height, capped at 200dp. setClicklistener must be called before a
 * button can be tapped, because the click handler calls the stored interface with no null check.
 */
package com.calretix.thalassa.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmGoods;
import com.calretix.thalassa.utils.ComFunc;

import java.util.List;

public class OrderInvalidAddressDialog extends Dialog {
    private Context context;
    private String title;
    private String confirmButtonText;
    private String cacelButtonText;
    private ClickListenerInterface clickListenerInterface;
    private List<COrderConfirmGoods> detail;
    private Button btnChangeAddress;
    private Button btnBackCart;
    private ListView list;
    RelativeLayout pop_layout;

    public interface ClickListenerInterface {

        void doConfirm();

        void doCancel();
    }

    public OrderInvalidAddressDialog(Context context, String title, String confirmButtonText, String cacelButtonText, List<COrderConfirmGoods> detail) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.title = title;
        this.confirmButtonText = confirmButtonText;
        this.cacelButtonText = cacelButtonText;
        this.detail = detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate, so the views and the computed height exist only once the dialog has been
     * created, as on its first show().
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_inval_address_dialog, null);
        setContentView(view);

        list = (ListView) view.findViewById(R.id.list);
        btnChangeAddress = (Button) view.findViewById(R.id.btnChangeAddress);
        btnBackCart = (Button) view.findViewById(R.id.btnBackCart);
        pop_layout = (RelativeLayout) view.findViewById(R.id.pop_layout);

        // Both buttons get instances of one listener class that switches on the view id.
        btnChangeAddress.setOnClickListener(new clickListener());
        btnBackCart.setOnClickListener(new clickListener());
        AllGoodsAdapter adapter = new AllGoodsAdapter(context, detail);
        list.setAdapter(adapter);
        // The list has no height before layout, so this sums the measured height of a fresh row
        // for every item. UNSPECIFIED lets each row report its natural size.
        ListAdapter listAdapter = list.getAdapter();
        int totalHeight = 0;
        if (listAdapter != null) {
            int len = listAdapter.getCount();
            for (int index = 0; index < len; index++) {
                View listViewItem = listAdapter.getView(index, null, list);
                listViewItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listViewItem.getMeasuredHeight();
            }
            list.getLayoutParams();
            // Adds one divider between each pair of rows. Example: three rows of 80px with a 2px
            // divider give 240 + 2×2 = 244px.
            totalHeight = totalHeight + (list.getDividerHeight() * (listAdapter.getCount() - 1));
            // The popup shows at most 200dp of goods
            if (totalHeight > ComFunc.DipToPixels(context, 200)) {
                totalHeight = ComFunc.DipToPixels(context, 200);
            }
            // The height goes on pop_layout, the container around the list, not on the ListView
            // itself.
            ViewGroup.LayoutParams parabodyLayoutParams = pop_layout.getLayoutParams();
            parabodyLayoutParams.height = totalHeight;
            pop_layout.setLayoutParams(parabodyLayoutParams);
        }

    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Taps from any view other than the two buttons fall through the switch and do nothing.
     */
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btnChangeAddress:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.btnBackCart:
                    clickListenerInterface.doCancel();
                    break;
            }
        }

    }

    /**
     * Shows one COrderConfirmGoods per row. It overrides getItem and getCount to read its own list
     * field, so after updateListView swaps that reference, ArrayAdapter's stored list is not used
     * for them.
     */
    public static class AllGoodsAdapter extends ArrayAdapter<COrderConfirmGoods> {
        private LayoutInflater inflater;
        private List<COrderConfirmGoods> list;

        public AllGoodsAdapter(Context context, List<COrderConfirmGoods> objects) {
            super(context, 1, objects);
            list = objects;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list reference instead of copying items, then triggers a redraw.
         */
        public void updateListView(List<COrderConfirmGoods> p) {
            list = p;
            notifyDataSetChanged();
        }

        @Override
        public COrderConfirmGoods getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // Inflating with a null root means the row root's layout parameters from XML are
                // not applied.
                v = LayoutInflater.from(getContext()).inflate(R.layout.row_order_goods_info, null);
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.ivItemSelect = (KLMImageView) v.findViewById(R.id.ivItemSelect);
                holder.item_name = (TextView) v.findViewById(R.id.itemName);
                holder.itemMoney = (TextView) v.findViewById(R.id.itemMoney);
                holder.itemMoneyFen = (TextView) v.findViewById(R.id.itemMoneyFen);
                holder.itemOrderNumber = (TextView) v.findViewById(R.id.itemOrderNumber);
                holder.txtMianFei = (TextView) v.findViewById(R.id.txtMianFei);
                holder.txtY = (TextView) v.findViewById(R.id.txtY);
                holder.txtHuangou = (TextView) v.findViewById(R.id.txtHuangou);
                holder.itemYuanJia = (TextView) v.findViewById(R.id.itemYuanJia);

                v.setTag(holder);
            }
            COrderConfirmGoods item = list.get(position);

            holder.item_name.setText(item.getGoods_name());
            // Both optional labels are hidden first, so a row recycled from another item does not
            // keep them.
            holder.txtHuangou.setVisibility(View.GONE);
            holder.itemYuanJia.setVisibility(View.GONE);
            if (item.getIsChangeGood()) {
                holder.txtHuangou.setVisibility(View.VISIBLE);
                // The crossed-out original price appears only when getIsChangeGood() is true and
                // the price is set and is neither "0" nor "0.0". For example, "12.5" shows ￥12.5
                // struck through.
                if (item.getOriginal_price() != null && !item.getOriginal_price().equals("0") && !item.getOriginal_price().equals("0.0")) {
                    holder.itemYuanJia.setVisibility(View.VISIBLE);
                    holder.itemYuanJia.setText("￥" + item.getOriginal_price());
                    // setFlags replaces the paint's flags outright, so anti-aliasing is set again
                    // alongside the strike-through.
                    holder.itemYuanJia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
            }
            // Gift rows hide the price views and show the fixed label in txtMianFei; other rows
            // show the price. itemMoneyFen ends hidden in both cases.
            if (item.getIs_gift()) {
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
            // Quantity gets a × prefix, so 3 shows as ×3.
            holder.itemOrderNumber.setText("×" + item.getGoods_number());

            if (item.getImg() != null && !item.getImg().equals("")) {
                holder.ivItemSelect.setImageUrl(item.getImg());
            }
            return v;
        }

        private class ViewHolder {
            KLMImageView ivItemSelect;
            TextView item_name;
            TextView itemMoney;
            TextView itemMoneyFen;
            TextView itemOrderNumber;
            TextView txtMianFei;
            TextView txtHuangou;
            TextView itemYuanJia;
            TextView txtY;
        }
    }

}
