/*
 * ListView adapter that draws one row per bargain application: name, cover image, current and
 * lowest price, a stock label, a state badge, and buttons and a countdown that depend on the
 * item's state. Row clicks and button clicks are not handled here; each is passed to the
 * onBargainListClickListener with the row position. The caller swaps in new data through
 * UpdateOrderListView or UpdateListViewByTime, which both redraw the list. When getView finds a
 * countdown that has already passed, it calls onNeedRefresh so the caller can reload.
 */
package com.calretix.thalassa.ui.kanjia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.kanjia.MKanjiaItem;
import com.calretix.thalassa.utils.ComFunc;

import java.util.List;

/**
 * @explain查看砍价列表
 */
public class perKanJiaAdapter extends BaseAdapter {
    /**
     * Backing rows; may be null, in which case getCount reports 0 and getItem returns null.
     */
    private List<MKanjiaItem.BargainApplicationsBean> noticeList;
    Context context;
    private LayoutInflater inflater;
    /**
     * Set by the constructor and UpdateListViewByTime; the countdowns in getView measure against
     * the device clock through System.currentTimeMillis.
     */
    private Long seviceTime;
    private Boolean isFrist = true;

    /**
     * Both update methods reset this to false.
     */
    Boolean isKaituanSoon = false;
    /**
     * When false, the last row shows the rlKaituanBottom footer; when true, every row hides it.
     */
    Boolean CanAddMore = true;

    /**
     * Every position argument is the adapter position captured when the row was bound.
     */
    public interface onBargainListClickListener {
        void onCLickToBuy(int position);
        void onDetailClick(int position);
        void onOrderClick(int position);
        void onShareClick(int position);
        void onNeedRefresh();
    }

    private onBargainListClickListener listener;

    private ViewGroup rootView;

    /**
     * The listener may be null; every callback site checks for that before calling it.
     */
    public perKanJiaAdapter(Context _context, List<MKanjiaItem.BargainApplicationsBean> objects,
                            Long _seviceTime, Boolean _CanAddMore, onBargainListClickListener _listener) {
        noticeList = objects;
        context = _context;
        inflater = LayoutInflater.from(context);
        seviceTime = _seviceTime;
        CanAddMore = _CanAddMore;
        listener = _listener;
    }

    /**
     * Replaces the list reference and the footer flag, then redraws every visible row.
     */
    public void UpdateOrderListView(List<MKanjiaItem.BargainApplicationsBean> list, Boolean _CanAddMore) {
        this.noticeList = list;
        isKaituanSoon = false;
        CanAddMore = _CanAddMore;
        notifyDataSetChanged();
    }

    /**
     * Each call rebinds the visible rows, so their countdown texts are recomputed from the current
     * time.
     */
    public void UpdateListViewByTime(Long _seviceTime) {
        this.seviceTime = _seviceTime;
        isKaituanSoon = false;
        notifyDataSetChanged();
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
        // The id is simply the position, so ids are not stable across data changes.
        return noticeList != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final View myView;
        if (convertView != null) {
            myView = convertView;
        } else {
            myView = inflater.inflate(R.layout.row_kanjia_list, parent, false);
        }
        // A recycled view may still lack a holder tag, so the holder is looked up again and built
        // when missing; findViewById then runs once per inflated row.
        holder = (ViewHolder) myView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.itemName = (TextView) myView.findViewById(R.id.itemName);
            holder.txtNowPrice = (TextView) myView.findViewById(R.id.txtNowPrice);
            holder.txtNowPrice_name = (TextView) myView.findViewById(R.id.txtNowPrice_name);
            holder.txtLowPrice = (TextView) myView.findViewById(R.id.txtLowPrice);
            holder.ivItemSelect = (KLMImageView) myView.findViewById(R.id.ivItemSelect);
            holder.imvNoticeNull = (KLMImageView) myView.findViewById(R.id.imvNoticeNull);
            holder.btnStatus = (TextView) myView.findViewById(R.id.btnStatus);
            holder.txtKuCun = (TextView) myView.findViewById(R.id.txtKuCun);
            holder.btnShare = (TextView) myView.findViewById(R.id.btnShare);
            holder.btnBuyNow = (TextView) myView.findViewById(R.id.btnBuyNow);
            holder.btnSeeOrder = (TextView) myView.findViewById(R.id.btnSeeOrder);
            holder.btnDetail = (TextView) myView.findViewById(R.id.btnDetail);
            holder.txtTimeCount = (TextView) myView.findViewById(R.id.txtTimeCount);
            holder.rlKaituanBottom = (RelativeLayout) myView.findViewById(R.id.rlKaituanBottom);
            myView.setTag(holder);
        }
        try {
            // Only the last row can show the footer. This block has its own try so that a failure
            // here does not skip the binding below.
            if (position == noticeList.size() - 1) {
                if (!CanAddMore) {
                    holder.rlKaituanBottom.setVisibility(View.VISIBLE);
                } else {
                    holder.rlKaituanBottom.setVisibility(View.GONE);
                }
            } else {
                holder.rlKaituanBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        try {
            // A recycled row keeps the visibility left by its previous item, so every optional
            // control is hidden first and each state branch shows only its own.
            holder.btnShare.setVisibility(View.GONE);
            holder.btnBuyNow.setVisibility(View.GONE);
            holder.btnDetail.setVisibility(View.GONE);
            holder.btnSeeOrder.setVisibility(View.GONE);
            holder.txtTimeCount.setVisibility(View.GONE);

            final MKanjiaItem.BargainApplicationsBean item = noticeList.get(position);
            try {
                // An image failure is caught on its own so that the text fields are still filled.
                holder.ivItemSelect.setImageUrl(item.getCover_pic());
            } catch (Exception e) {

            }
            holder.itemName.setText(item.getSku_name());
            holder.txtNowPrice.setText(ComFunc.get2DoubleFor￥NorFormat(item.getCurrent_price()));
            holder.txtLowPrice.setText(ComFunc.get2DoubleFor￥NorFormat(item.getMin_price()));
            // Stock label: 0 or less gives the out-of-stock text, 1–10 the exact count (7 gives
            // "仅剩7件"), 11–100 the low-stock text, and above 100 the in-stock text; ended items get
            // an empty label.
            if (item.getState().equals("ended")) {
                holder.txtKuCun.setText("");
            } else {
                //库存判断
                if (item.getGoods_stock() <= 0) {
                    holder.txtKuCun.setText("库存不足");
                } else if (item.getGoods_stock() <= 10) {
                    holder.txtKuCun.setText(String.format("仅剩%d件", item.getGoods_stock()));
                } else if (item.getGoods_stock() <= 100) {
                    holder.txtKuCun.setText("库存紧张");
                } else {
                    holder.txtKuCun.setText("库存充足");
                }
            }
            holder.txtKuCun.setVisibility(View.VISIBLE);
            holder.btnStatus.setText(item.getState_cn());

            // Ended: details always appear, the order button appears only when the item was
            // bought, and the badge uses the faded drawable and colour.
            if (item.getState().equals("ended")) {//已结束
                holder.txtKuCun.setVisibility(View.INVISIBLE);
                holder.txtNowPrice_name.setText("砍完价：");
                holder.btnDetail.setVisibility(View.VISIBLE);
                if (item.getIs_bought()) {
                    holder.btnSeeOrder.setVisibility(View.VISIBLE);
                }
                holder.btnStatus.setBackground(context.getResources().getDrawable(R.drawable.corners_bg_red_dbef_alpha50));
                holder.btnStatus.setTextColor(context.getResources().getColor(R.color.botton_selected_new_alpha));
            } else if (item.getState().equals("finished")) {//已成交
                holder.txtKuCun.setVisibility(View.INVISIBLE);
                holder.txtNowPrice_name.setText("砍完价：");
                // Buy_expired_time is parsed as epoch seconds, and the current time is
                // integer-divided to seconds, so the difference is the remaining seconds. A parse
                // error jumps to the outer catch and leaves the row partly bound.
                Double fixTimeDouble = Double.parseDouble(item.getBuy_expired_time()) - System.currentTimeMillis() / 1000;
                if (fixTimeDouble >= 0) {
                    holder.btnBuyNow.setVisibility(View.VISIBLE);
                    holder.btnDetail.setVisibility(View.VISIBLE);
                    holder.txtTimeCount.setVisibility(View.VISIBLE);
                    // Example: 93784 s remaining gives 1 day (86400), then 7384 s gives 2 hours,
                    // then 184 s gives 3 minutes and 4 seconds.
                    int fixDay = (int) (fixTimeDouble / (24 * 60 * 60));
                    int fixHour = (int) (fixTimeDouble % (24 * 60 * 60) / (60 * 60));
                    int fixMinute = (int) (fixTimeDouble % (60 * 60) / (60));
                    int fixSecond = (int) (fixTimeDouble % (60));
                    String showTime = "距购买截止: ";
                    Boolean show0 = false;
                    // show0 skips leading zero units, but once a larger unit has been printed,
                    // every smaller one is printed even when zero. So 3600 s prints hours, minutes
                    // and seconds, and exactly 0 s leaves only the label.
                    if (fixDay > 0) {
                        showTime += fixDay + "天";
                        show0 = true;
                    }
                    if (fixHour > 0 || show0) {
                        showTime += BaseComFunc.get0DataFix(fixHour) + "时";
                        show0 = true;
                    }
                    if (fixMinute > 0 || show0) {
                        showTime += BaseComFunc.get0DataFix(fixMinute) + "分";
                        show0 = true;
                    }
                    if (fixSecond > 0 || show0) {
                        showTime += BaseComFunc.get0DataFix(fixSecond) + "秒";
                        show0 = true;
                    }
                    holder.txtTimeCount.setText(showTime);
                } else {
                    // Past the deadline, the buy and detail buttons and the countdown stay hidden.
                    // The refresh request is raised from inside getView, so each redraw of this
                    // row raises it again.
                    if (listener != null) {
                        listener.onNeedRefresh();
                    }
                }
                holder.btnStatus.setBackground(context.getResources().getDrawable(R.drawable.corners_bg_red_dbef_alpha50));
                holder.btnStatus.setTextColor(context.getResources().getColor(R.color.botton_selected_new_alpha));
            } else if (item.getState().equals("unfinished")) {//砍价中
                // In progress: share, buy, details and the countdown are shown, and the countdown
                // to activity_time uses the same day/hour/minute/second split as above.
                holder.btnShare.setVisibility(View.VISIBLE);
                holder.btnBuyNow.setVisibility(View.VISIBLE);
                holder.btnDetail.setVisibility(View.VISIBLE);
                holder.txtTimeCount.setVisibility(View.VISIBLE);
                holder.txtNowPrice_name.setText("当前价：");
                Double fixTimeDouble = Double.parseDouble(item.getActivity_time()) - System.currentTimeMillis() / 1000;
                if (fixTimeDouble >= 0) {
                    int fixDay = (int) (fixTimeDouble / (24 * 60 * 60));
                    int fixHour = (int) (fixTimeDouble % (24 * 60 * 60) / (60 * 60));
                    int fixMinute = (int) (fixTimeDouble % (60 * 60) / (60));
                    int fixSecond = (int) (fixTimeDouble % (60));
                    String showTime = "距活动结束: ";
                    Boolean show0 = false;
                    if (fixDay > 0) {
                        showTime += fixDay + "天";
                        show0 = true;
                    }
                    if (fixHour > 0 || show0) {
                        showTime += BaseComFunc.get0DataFix(fixHour) + "时";
                        show0 = true;
                    }
                    if (fixMinute > 0 || show0) {
                        showTime += BaseComFunc.get0DataFix(fixMinute) + "分";
                        show0 = true;
                    }
                    if (fixSecond > 0 || show0) {
                        showTime += BaseComFunc.get0DataFix(fixSecond) + "秒";
                        show0 = true;
                    }
                    holder.txtTimeCount.setText(showTime);
                } else {
                    // Same expired handling as the purchase deadline: the countdown stays hidden
                    // and a refresh is requested.
                    if (listener != null) {
                        listener.onNeedRefresh();
                    }
                }
                // Active items use the full-opacity badge drawable and colour, where ended and
                // finished use the alpha50 variants.
                holder.btnStatus.setBackground(context.getResources().getDrawable(R.drawable.corners_bg_red_dbef));
                holder.btnStatus.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
            }

            //查看详情
            holder.btnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetail(position);
                }
            });

            //购买
            holder.btnBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCLickToBuy(position);
                    }
                }
            });

            //查看订单
            holder.btnSeeOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(position);
                    }
                }
            });

            //分享
            holder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(position);
                }
            });

            //查看详情
            myView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetail(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myView;
    }


    /**
     * Child views cached in the row's tag so they are looked up only once per inflated row.
     */
    private class ViewHolder {
        TextView itemName;
        TextView txtNowPrice;
        TextView txtNowPrice_name;
        TextView txtLowPrice;
        KLMImageView ivItemSelect;
        KLMImageView imvNoticeNull;
        LinearLayout linBoby;
        TextView btnStatus;
        TextView btnShare;
        TextView btnBuyNow;
        TextView btnSeeOrder;
        TextView btnDetail;
        TextView txtKuCun;
        TextView txtTimeCount;
        RelativeLayout rlKaituanBottom;
    }


    /**
     * Forwards a share tap to the listener when one is set.
     */
    private void share(int position) {
        if (listener != null) {
            listener.onShareClick(position);
        }
    }

    /**
     * Used by both the details button and a tap on the whole row.
     */
    private void showDetail(int position) {
        if (listener != null) {
            listener.onDetailClick(position);
        }
    }
}
