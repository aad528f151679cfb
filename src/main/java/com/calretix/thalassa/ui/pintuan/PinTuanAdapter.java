/*
 * Binds a list of group-buy goods to reusable list rows, showing price, cover image, supplier
 * badge, sold-out overlay, title, description, struck-through original price, group size, and
 * either a start-date label for goods that have not started or a countdown to the end time.
 * Callers swap data through UpdateOrderListView or force a redraw through UpdateListViewByTime;
 * both clear the not-yet-started flag and call notifyDataSetChanged so getView rebinds every
 * visible row. getView caches child views in a ViewHolder stored as the row tag. Countdowns and
 * the started check read the device clock in seconds each time a row is bound. Tapping a row opens
 * the goods details screen with the item's first SPU id, or shows a short not-found message.
 */
package com.calretix.thalassa.ui.pintuan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.pintuan.MPTGoods;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.List;

public class PinTuanAdapter extends BaseAdapter {

    /**
     * Backing rows; may be null, in which case getCount reports zero rows and getItem returns
     * null.
     */
    private List<MPTGoods> noticeList;
    Context context;
    private Long seviceTime;
    private LayoutInflater inflater;
    private Boolean isFrist = true;
    /**
     * Set once a not-yet-started row has hidden its bottom bar; both update methods clear it so
     * the next such row bound takes over.
     */
    Boolean isKaituanSoon = false;
    /**
     * Position of the row that hid its bottom bar, so binding that same position again keeps the
     * bar hidden; -1 until the first such row is bound, and the update methods leave it unchanged.
     */
    private int kaituanSoonPosition = -1;
    /**
     * When false, the last row shows the rlKaituanBottom footer.
     */
    Boolean CanAddMore = true;

    /**
     * Replaces the backing list and the footer flag, then clears the not-yet-started flag before
     * redrawing so the bottom bar can be reassigned among the new items.
     */
    public void UpdateOrderListView(List<MPTGoods> list, Boolean _CanAddMore) {
        noticeList = list;
        isKaituanSoon = false;
        CanAddMore = _CanAddMore;
        notifyDataSetChanged();
    }

    /**
     * Stores the given time, clears the not-yet-started flag and redraws; rebinding recomputes
     * every countdown from the current clock.
     */
    public void UpdateListViewByTime(Long _seviceTime) {
        seviceTime = _seviceTime;
        isKaituanSoon = false;
        notifyDataSetChanged();
    }

    /**
     * The inflater is created once here from the context and reused by getView for every new row.
     */
    public PinTuanAdapter(Context _context, int textViewResourceId, List<MPTGoods> objects, Long _seviceTime, Boolean _CanAddMore) {
        noticeList = objects;
        context = _context;
        inflater = LayoutInflater.from(context);
        seviceTime = _seviceTime;
        CanAddMore = _CanAddMore;
    }

    @Override
    public int getCount() {
        return noticeList == null ? 0 : noticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeList != null ? noticeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they are not stable across list changes.
        return noticeList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse a recycled row when the list passes one; otherwise inflate a fresh one without
        // attaching it to the parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pintuan_main_list, parent, false);
        }
        // The holder lives in the row tag, so the findViewById lookups run only once per inflated
        // row.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.txtY = (TextView) convertView.findViewById(R.id.txtY);
            holder.txtMoney = (TextView) convertView.findViewById(R.id.itemMoney);
            holder.itemMoney_qi = (TextView) convertView.findViewById(R.id.itemMoney_qi);
            holder.imvNoticeImage = (SimpleDraweeView) convertView.findViewById(R.id.imvNoticeImage);
            holder.imvNoticeNull = (ImageView) convertView.findViewById(R.id.imvNoticeNull);
            holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
            holder.txtNoticeContent = (TextView) convertView.findViewById(R.id.txtNoticeContent);
            holder.txtOldMoney = (TextView) convertView.findViewById(R.id.txtOldMoney);
            holder.txtPeopleSize = (TextView) convertView.findViewById(R.id.txtPeopleSize);
            holder.txtTimeTop = (TextView) convertView.findViewById(R.id.txtTimeTop);
            holder.txtTimeHour1 = (TextView) convertView.findViewById(R.id.txtTimeHour1);
            holder.txtTimeHour2 = (TextView) convertView.findViewById(R.id.txtTimeHour2);
            holder.txtTimeBegin = (TextView) convertView.findViewById(R.id.txtTimeBegin);
            holder.txtTimeMinute1 = (TextView) convertView.findViewById(R.id.txtTimeMinute1);
            holder.txtTimeMinute2 = (TextView) convertView.findViewById(R.id.txtTimeMinute2);
            holder.txtTimeBody = (TextView) convertView.findViewById(R.id.txtTimeBody);
            holder.txtTimeSecond1 = (TextView) convertView.findViewById(R.id.txtTimeSecond1);
            holder.txtTimeSecond2 = (TextView) convertView.findViewById(R.id.txtTimeSecond2);
            holder.txtTimeEnd = (TextView) convertView.findViewById(R.id.txtTimeEnd);

            holder.linItemBottom = (LinearLayout) convertView.findViewById(R.id.linItemBottom);
            holder.llTime = (LinearLayout) convertView.findViewById(R.id.llTime);
            holder.llKaiTuanAtOnce = (LinearLayout) convertView.findViewById(R.id.llKaiTuanAtOnce);
            holder.txtKaituanSoon = (TextView) convertView.findViewById(R.id.txtKaituanSoon);
            holder.ivKaituan = (ImageView) convertView.findViewById(R.id.ivKaituan);
            holder.rlKaituanBottom = (RelativeLayout) convertView.findViewById(R.id.rlKaituanBottom);

            holder.linBoby = (LinearLayout) convertView.findViewById(R.id.linBoby);

            holder.imvNoticeImage_icon_view = convertView.findViewById(R.id.imvNoticeImage_icon_view);
            holder.imvNoticeImage_icon_lcayer = (RelativeLayout) convertView.findViewById(R.id.imvNoticeImage_icon_lcayer);
            holder.imvNoticeImage_icon = (SimpleDraweeView) convertView.findViewById(R.id.imvNoticeImage_icon);

            convertView.setTag(holder);
        }

        // Footer appears only on the final row and only when no more pages can be loaded; if the
        // list is null, size() throws and the catch leaves the footer as the recycled row had it.
        try {
            if (position == noticeList.size() - 1 && !CanAddMore) {
                holder.rlKaituanBottom.setVisibility(View.VISIBLE);
            } else {
                holder.rlKaituanBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        // The whole bind sits in one try; if any step throws, the rest of the row keeps whatever
        // the recycled view showed before.
        try {
            final MPTGoods item = noticeList.get(position);
            holder.txtMoney.setText(item.getGroup_price());
            ViewGroup.LayoutParams item_boby = holder.linBoby.getLayoutParams();

            item_boby = holder.imvNoticeImage.getLayoutParams();
            // Cover height is 7/15 of the screen width, e.g. a 1080 px wide screen gives a 504 px
            // tall image.
            item_boby.height = RunTimeData.getInstance().getmScreenWidth() * 7 / 15;
            holder.imvNoticeImage.setLayoutParams(item_boby);
            try {
                // Only reload the image when the bound URL changed
                if (holder.imvNoticeImage.getTag() == null || !holder.imvNoticeImage.getTag().toString().equals(item.getImg_url())) {
                    // The URL is saved as the view tag after loading, so a recycled row showing
                    // the same URL skips the reload.
                    Uri uri = Uri.parse(item.getImg_url());
                    holder.imvNoticeImage.setImageURI(uri);
                    holder.imvNoticeImage.setTag(item.getImg_url());
                }
            } catch (Exception e) {

            }
            // The supplier badge and its layer are shown only when the item has a non-empty icon
            // URL.
            if (TextUtils.isEmpty(item.getSupplier_icon())) {
                holder.imvNoticeImage_icon_view.setVisibility(View.GONE);
                holder.imvNoticeImage_icon_lcayer.setVisibility(View.GONE);
            } else {
                holder.imvNoticeImage_icon_view.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(item.getSupplier_icon());
                holder.imvNoticeImage_icon.setImageURI(uri);
                holder.imvNoticeImage_icon_lcayer.setVisibility(View.VISIBLE);
            }
            // Zero or negative stock shows the sold-out overlay.
            if (item.getGoods_stock() <= 0) {
                holder.imvNoticeNull.setVisibility(View.VISIBLE);
            } else {
                holder.imvNoticeNull.setVisibility(View.GONE);
            }
            holder.txtNoticeTitle.setText(item.getTitle());
            if (item.getAct_desc() != null && !item.getAct_desc().equals("")) {
                holder.txtNoticeContent.setVisibility(View.VISIBLE);
                holder.txtNoticeContent.setText(item.getAct_desc());
            } else {
                holder.txtNoticeContent.setVisibility(View.GONE);
            }
            // Original price is formatted by get2Double behind a yuan sign; setFlags replaces all
            // paint flags with strike-through plus anti-aliasing.
            holder.txtOldMoney.setText("￥" + ComFunc.get2Double(item.getOriginal_price()));
            holder.txtOldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Equal limits give a single count such as "3人成团"; different ones give a range such as
            // "3~5人成团".
            if (item.getPeople_number_limit() == item.getMax_people_number_limit()) {
                holder.txtPeopleSize.setText(item.getPeople_number_limit() + "人成团");
            } else {
                holder.txtPeopleSize.setText(item.getPeople_number_limit() + "~" + item.getMax_people_number_limit() + "人成团");

                holder.itemMoney_qi.setVisibility(View.VISIBLE);
            }
            // Decides the itemMoney_qi marker from the prices alone, overriding the visibility set
            // in the range branch above: shown only when the group price differs from the max
            // group price; a null group price throws into the outer catch.
            if (item.getGroup_price().equals(item.getMax_group_price())) {
                holder.itemMoney_qi.setVisibility(View.INVISIBLE);
            } else {
                holder.itemMoney_qi.setVisibility(View.VISIBLE);
            }


            // Start time is epoch seconds as a string; a start later than now means the group has
            // not opened yet, and a non-numeric value throws into the outer catch.
            if (Long.parseLong(item.getStart_time()) > System.currentTimeMillis() / 1000) {
                // Only the first not-yet-started item bound after an update hides linItemBottom;
                // every other one shows it, and that row keeps it hidden when bound again. The
                // flag stays set until UpdateOrderListView or
                // UpdateListViewByTime resets it, so which row hides the bar depends on bind
                // order.
                if (!isKaituanSoon || position == kaituanSoonPosition) {
                    holder.linItemBottom.setVisibility(View.GONE);
                    isKaituanSoon = true;
                    kaituanSoonPosition = position;
                } else {
                    holder.linItemBottom.setVisibility(View.VISIBLE);
                }
                holder.llTime.setVisibility(View.GONE);
                holder.llKaiTuanAtOnce.setVisibility(View.VISIBLE);
                holder.txtKaituanSoon.setVisibility(View.VISIBLE);
                holder.ivKaituan.setVisibility(View.VISIBLE);
                // The label shows month, day, hour and minute of the start, formatted from the
                // same epoch-seconds value.
                String DateString = ComFunc.transferLongToDate("MM月dd日 HH:mm开团", Long.parseLong(item.getStart_time()));
                holder.txtKaituanSoon.setText(DateString);
            } else {
                // Started goods show the countdown block and hide every not-yet-started element,
                // undoing any state left by a recycled row.
                holder.llTime.setVisibility(View.VISIBLE);
                holder.llKaiTuanAtOnce.setVisibility(View.GONE);
                holder.txtKaituanSoon.setVisibility(View.GONE);
                holder.ivKaituan.setVisibility(View.GONE);

                // Remaining seconds until the group ends
                Double fixTimeDouble = Math.max(0, Double.parseDouble(item.getEnd_time()) - System.currentTimeMillis() / 1000);

                // Splits the remaining seconds into units, e.g. 90061 s gives 1 day, 1 hour, 1
                // minute and 1 second.
                int fixDay = (int) ((fixTimeDouble) / 86400);
                int fixHour = (int) (fixTimeDouble % 86400 / 3600);
                int fixMinute = (int) (fixTimeDouble % 3600 / 60);
                int fixSecond = (int) (fixTimeDouble % 60);

                // With a day or more left, the hour slots are hidden and the minute and second
                // slots are reused for days and hours, e.g. 90061 s reads "1天01时".
                if (fixTimeDouble >= 3600 * 24) {

                    holder.txtTimeHour1.setVisibility(View.GONE);
                    holder.txtTimeHour2.setVisibility(View.GONE);
                    holder.txtTimeBegin.setVisibility(View.GONE);

                    holder.txtTimeSecond1.setText(String.valueOf(fixHour / 10));
                    holder.txtTimeSecond2.setText(String.valueOf(fixHour % 10));

                    // Days under 10 show one digit and 10 to 99 show two; 100 or more days is
                    // capped at the fixed text "99天24时".
                    if (fixDay < 100) {
                        if (fixDay >= 10) {
                            holder.txtTimeMinute1.setVisibility(View.VISIBLE);
                            holder.txtTimeMinute1.setText(String.valueOf(fixDay / 10));
                        } else {
                            holder.txtTimeMinute1.setVisibility(View.GONE);
                        }
                        holder.txtTimeMinute2.setText(String.valueOf(fixDay % 10));
                    } else {
                        holder.txtTimeMinute1.setVisibility(View.VISIBLE);
                        holder.txtTimeMinute1.setText(String.valueOf(9));
                        holder.txtTimeMinute2.setText(String.valueOf(9));
                        holder.txtTimeSecond1.setText(String.valueOf(2));
                        holder.txtTimeSecond2.setText(String.valueOf(4));
                    }
                    holder.txtTimeBody.setText("天");
                    holder.txtTimeEnd.setText("时");
                } else if (fixTimeDouble >= 0) {

                    // Re-shows the hour slots and first minute digit that the day branch may have
                    // hidden on this recycled row.
                    holder.txtTimeHour1.setVisibility(View.VISIBLE);
                    holder.txtTimeHour2.setVisibility(View.VISIBLE);
                    holder.txtTimeBegin.setVisibility(View.VISIBLE);
                    holder.txtTimeMinute1.setVisibility(View.VISIBLE);

                    holder.txtTimeHour1.setText(String.valueOf(fixHour / 10));
                    holder.txtTimeHour2.setText(String.valueOf(fixHour % 10));
                    holder.txtTimeBegin.setText("时");

                    holder.txtTimeMinute1.setText(String.valueOf(fixMinute / 10));
                    holder.txtTimeMinute2.setText(String.valueOf(fixMinute % 10));
                    holder.txtTimeBody.setText("分");

                    holder.txtTimeSecond1.setText(String.valueOf(fixSecond / 10));
                    holder.txtTimeSecond2.setText(String.valueOf(fixSecond % 10));
                    holder.txtTimeEnd.setText("秒");
                }
            }


            // A new listener is set on every bind, capturing this position's item, so a recycled
            // row never opens the previous item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation needs a non-empty SPU list whose first entry is non-empty; that
                    // entry is passed as the SPU_ID extra, and any other case shows the not-found
                    // message.
                    if (item.getSpu_sns() != null && item.getSpu_sns().size() > 0) {
                        String spuidString = item.getSpu_sns().get(0);
                        if (spuidString != null && !spuidString.equals("")) {
                            Intent intent = new Intent();
                            intent.setClass(context, GoodsDetailsActivity.class);
                            intent.putExtra("SPU_ID", item.getSpu_sns().get(0));
                            context.startActivity(intent);
                        } else {
                            T.showShort(context, "抱歉，未找到该商品。");
                        }
                    } else {
                        T.showShort(context, "抱歉，未找到该商品。");
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's child views, filled once when a row is first bound and reused on every later
     * bind.
     */
    private class ViewHolder {
        private TextView txtY, txtMoney, itemMoney_qi, txtNoticeTitle, txtNoticeContent, txtOldMoney, txtPeopleSize, txtTimeTop, txtTimeHour1, txtTimeHour2, txtTimeBegin, txtTimeMinute1, txtTimeMinute2, txtTimeBody,
                txtTimeSecond1, txtTimeSecond2, txtTimeEnd, txtKaituanSoon;
        private SimpleDraweeView imvNoticeImage, imvNoticeImage_icon;
        private ImageView imvNoticeNull, ivKaituan;
        private LinearLayout linBoby, linItemBottom, llTime, llKaiTuanAtOnce;
        private RelativeLayout imvNoticeImage_icon_lcayer, rlKaituanBottom;
        private View imvNoticeImage_icon_view;
    }
}
