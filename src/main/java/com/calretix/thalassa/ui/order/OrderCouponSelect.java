/*
 * Lets the user pick at most one coupon for an order and returns the choice to the calling screen.
 * init reads three things from the launching intent: the coupon list, the coupons that cannot be
 * chosen, and the preselected coupon id. It then binds the list to the ListView through
 * NoticeHistoryAdapter. The shared field coupon holds the current choice: onItemClick toggles it
 * and asks the adapter to redraw, and getView compares each row's id with it to draw the checkbox.
 * The confirm button returns coupon as the result; the other controls close without one.
 */
package com.calretix.thalassa.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.model.person.MCoupons;
import com.calretix.thalassa.model.person.MPerAddressList;
import com.calretix.thalassa.ui.person.PerCatLaCatWebView;
import com.calretix.thalassa.utils.ComFunc;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderCouponSelect extends BaseActivity implements AdapterView.OnItemClickListener {

    Context context = this;
    @InjectView(id = R.id.titlePageName)
    TextView titlePageName;
    @InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @InjectView(click = "btnDoClick", id = R.id.txtClose)
    ImageButton txtClose;
    @InjectView(click = "btnDoClick", id = R.id.btnMakeTrue)
    Button btnMakeTrue;
    @InjectView(id = R.id.list)
    ListView listView;
    @InjectView(click = "btnDoClick", id = R.id.rlKongbai)
    RelativeLayout rlKongbai;
    @InjectView(click = "btnDoClick", id = R.id.rlWu)
    RelativeLayout rlWu;
    private MPerAddressList addresslist;
    private ComProgressDialog _progressDialog;
    private int isSelect = -1;
    /**
     * The current choice. When nothing is chosen it is set to a fresh MCoupons rather than null,
     * so getView and onItemClick can always call getId() on it.
     */
    MCoupons coupon;
    /**
     * Coupons shown but not selectable. They are matched against list rows by id only, so a
     * different object with the same id still blocks the row.
     */
    List<MCoupons> cannotCoupons;
    /**
     * The displayed list in intent order. The adapter holds this same list reference, so a
     * ListView position indexes both alike.
     */
    List<MCoupons> coupons;
    NoticeHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is MATCH_PARENT, so the window spans the whole screen in both directions.
        getWindow().setLayout(-1, -1);
        _progressDialog = new ComProgressDialog(context);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 布局文件id。
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_order_pop_coupon;
    }

    private void init() {
        // The "listobj" extra is required: the loop below reads its size without a null check.
        coupons = (List<MCoupons>) this.getIntent().getSerializableExtra("listobj");
        // The excluded list is optional. A missing extra becomes an empty list, so the id loops in
        // onItemClick and getView simply find no match.
        cannotCoupons = (ArrayList<MCoupons>) this.getIntent().getSerializableExtra("canNotChosedCoupons");
        if (cannotCoupons == null) {
            cannotCoupons = new ArrayList<MCoupons>();
        }
        // Looks up the preselected coupon by id. A missing or unmatched "coupon_id" never equals a
        // row id, so the fallback below runs and no row starts ticked.
        String coupon_id = this.getIntent().getStringExtra("coupon_id");
        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).getId().equals(coupon_id)) {
                coupon = coupons.get(i);
                break;
            }
        }
        if (coupon == null) {
            coupon = new MCoupons();
        }

        rlWu.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter = new NoticeHistoryAdapter(context, 1, coupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Routes every tagged click by view id. The checks are separate ifs, but a view has one id, so
     * at most one branch acts per click.
     */
    public void btnDoClick(View v) {
        if (v.getId() == R.id.rlWu) {
            Intent intent = new Intent();
            intent.setClass(context, PerCatLaCatWebView.class);
            startActivity(intent);
            finish();
        }
        if (v.getId() == R.id.btnMakeTrue) {
            Intent intent = new Intent();
            // Carries the chosen coupon as a Serializable extra. When nothing is ticked, this is
            // the empty MCoupons set in init or onItemClick.
            intent.putExtra("RESULT_SELECT_ITEM", coupon);
            // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so the caller
            // has to look for 1 to read the coupon.
            setResult(1, intent);
            finish();
        }
        // Back, close and the blank area all finish without setting a result.
        if (v.getId() == R.id.txtClose || v.getId() == R.id.imgbtn_back) {
            finish();
        }
        if (v.getId() == R.id.rlKongbai) {
            finish();
        }
    }

    /**
     * Toggles the choice for the tapped row: a coupon listed as not choosable is ignored, tapping
     * the coupon already chosen clears it to an empty MCoupons, and any other row becomes the
     * choice. Example: with id "7" chosen, tapping row "7" clears it and tapping row "9" picks
     * "9"; the redraw then moves the ticks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < cannotCoupons.size(); i++) {
            if (cannotCoupons.get(i).getId().equals(coupons.get(position).getId())) {
                return;
            }
        }
        if (position < coupons.size()) {
            if (coupon.getId() != null && coupon.getId().equals(coupons.get(position).getId())) {
                coupon = new MCoupons();
            } else {
                coupon = coupons.get(position);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each MCoupons to a row_order_coupon_new row, reading the outer coupon field for the
     * checkbox and cannotCoupons for the greyed style.
     */
    class NoticeHistoryAdapter extends ArrayAdapter<MCoupons> {

        private LayoutInflater inflater;

        public NoticeHistoryAdapter(Context context, int textViewResourceId, List<MCoupons> objects) {
            // The resource id 1 is never inflated from, because getView is overridden and inflates
            // its own layout.
            super(context, textViewResourceId, objects);
            noticeList = objects;
            inflater = LayoutInflater.from(context);
        }

        private List<MCoupons> noticeList;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_order_coupon_new, parent, false);
            }
            // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run once
            // per inflated row.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.txtCouponName = (TextView) convertView.findViewById(R.id.txtCouponName);
                holder.txtCouponDetail = (TextView) convertView.findViewById(R.id.txtCouponDetail);
                holder.txtClockDetail = (TextView) convertView.findViewById(R.id.txtClockDetail);
                holder.txtYouXiaoQi = (TextView) convertView.findViewById(R.id.txtYouXiaoQi);
                holder.txtYouxiaoQiDetail = (TextView) convertView.findViewById(R.id.txtYouxiaoQiDetail);
                holder.txtY = (TextView) convertView.findViewById(R.id.txtY);
                holder.linGuoqi = (RelativeLayout) convertView.findViewById(R.id.linGuoqi);
                holder.linMenoy = (LinearLayout) convertView.findViewById(R.id.linMenoy);
                convertView.setTag(holder);
            }
            // Any exception while binding, such as a non-numeric condition amount or expiry, is
            // printed. The rest of that row then keeps whatever the recycled view last showed.
            try {
                MCoupons item = noticeList.get(position);
                holder.txtMoney.setText(item.getAmount());
                holder.ivSelect.setVisibility(View.VISIBLE);
                if (item.getId().equals(coupon.getId())) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.dx_checkbox_on));
                } else {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.drawable.dx_checkbox_off));
                }
                // The expired-section header heads the first inactive row, however often it binds.
                if (!item.is_active() && (position == 0 || noticeList.get(position - 1).is_active())) {
                    holder.linGuoqi.setVisibility(View.VISIBLE);
                } else {
                    holder.linGuoqi.setVisibility(View.GONE);
                }
                holder.txtCouponName.setText(item.getName());
                holder.txtCouponDetail.setText(item.getUse_scope_explain());

                // A condition amount above zero appends the threshold text with the amount; for
                // example, "50" gives the scope text followed by 满¥50可用. A null, empty or zero
                // amount appends the no-threshold text instead, so the plain setText just above is
                // always overwritten.
                if (item.getCondition_amount() != null && !item.getCondition_amount().equals("") && Double.parseDouble(item.getCondition_amount()) > 0) {
                    holder.txtCouponDetail.setText(item.getUse_scope_explain() + "满¥" + item.getCondition_amount() + "可用");
                } else {
                    holder.txtCouponDetail.setText(item.getUse_scope_explain() + "无门槛");
                }
                // Expiry arrives as a numeric string and is shown as a yyyy-MM-dd date via
                // ComFunc.transferLongToDate. A non-numeric value throws into the catch below.
                holder.txtYouXiaoQi.setText(ComFunc.transferLongToDate("yyyy-MM-dd", Long.parseLong(item.getExpired_at())));

                // Uses the same id rule as onItemClick, so a row drawn grey is also one whose taps
                // are ignored.
                boolean doesCanNotChose = false;
                for (int i = 0; i < cannotCoupons.size(); i++) {
                    if (item.getId().equals(cannotCoupons.get(i).getId())) {
                        doesCanNotChose = true;
                    }
                }
                // Both branches set every colour and the checkbox visibility, because a recycled
                // row may come from the other state.
                if (doesCanNotChose) {
                    holder.txtMoney.setTextColor(context.getResources().getColor(R.color.btn_textccc));
                    holder.ivSelect.setVisibility(View.INVISIBLE);
                    holder.txtCouponName.setTextColor(context.getResources().getColor(R.color.btn_textccc));
                    holder.txtCouponDetail.setTextColor(context.getResources().getColor(R.color.btn_textccc));
                    holder.txtClockDetail.setTextColor(context.getResources().getColor(R.color.btn_textccc));
                    holder.txtYouXiaoQi.setTextColor(context.getResources().getColor(R.color.btn_textccc));
                    holder.txtYouxiaoQiDetail.setTextColor(context.getResources().getColor(R.color.btn_textccc));
                    holder.txtY.setTextColor(context.getResources().getColor(R.color.btn_textccc));
                } else {
                    holder.txtMoney.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
                    holder.ivSelect.setVisibility(View.VISIBLE);
                    holder.txtCouponName.setTextColor(context.getResources().getColor(R.color.btn_text333));
                    holder.txtCouponDetail.setTextColor(context.getResources().getColor(R.color.btn_text999));
                    holder.txtClockDetail.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
                    holder.txtYouXiaoQi.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
                    holder.txtY.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
                    holder.txtYouxiaoQiDetail.setTextColor(context.getResources().getColor(R.color.btn_text999));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            TextView txtCouponName;
            TextView txtCouponDetail;
            TextView txtClockDetail;
            TextView txtYouxiaoQiDetail;
            ImageView ivSelect;
            TextView txtMoney;
            TextView txtY;
            TextView txtYouXiaoQi;
            RelativeLayout linGuoqi;
            LinearLayout linMenoy;
        }

    }

}
