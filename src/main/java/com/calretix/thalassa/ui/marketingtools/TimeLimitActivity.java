/*
 * Shows a paged, pull-to-refresh list of limited-time sale goods under three time tabs, with share
 * and cart buttons in the top bar. onCreate wires the list and network helper, initView reads the
 * intent extras (with defaults) and page 1 is requested. The helper calls back onDataChanged,
 * which parses the JSON into mTimeLimitData (replacing it on page 1, appending on later pages) and
 * then initDataBack binds the adapter, picks the tab from the response's time_type, restyles the
 * tab buttons and toggles the empty layer. Tab clicks and pulls issue new requests through
 * getTimeLimits. While the screen is resumed, a handler redraws the list every second.
 */
package com.calretix.thalassa.ui.marketingtools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.home.MHomeShareConfig;
import com.calretix.thalassa.model.marketingtools.MTileLimit;
import com.calretix.thalassa.model.marketingtools.MTimeLimitGoods;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import org.json.JSONObject;

/**
 * 限时抢界面
 */
public class TimeLimitActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        UIDataListener<MResponse>, AdapterView.OnItemClickListener {
    /**
     * The three time_type values map, in order, to tabs 0, 1 and 2 in initDataBack; the centre
     * value is the default when the intent gives none.
     */
    private static final String TIME_TYPE_FORMER = "finally_snapped_up";
    private static final String TIME_TYPE_CENTER = "today_is_spike";
    private static final String TIME_TYPE_LATTER = "about_to_start";
    @InjectView(id = R.id.act_tl_list)
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private TimeLimitAdapter mAdapter;
    @InjectView(id = R.id.item_tl_button_pre)
    private TextView lastBtn;
    @InjectView(id = R.id.item_tl_button_center)
    private TextView currentBtn;
    @InjectView(id = R.id.item_tl_button_next)
    private TextView nextBtn;
    @InjectView(id = R.id.item_tl_button_pre_line)
    private ImageView lastIcon;
    @InjectView(id = R.id.item_tl_button_center_line)
    private ImageView currentIcon;
    @InjectView(id = R.id.item_tl_button_next_line)
    private ImageView nextIcon;
    @InjectView(click = "btnDoClick", id = R.id.base_top_left)
    private EduSohoIconTextView back;
    @InjectView(id = R.id.base_top_title)
    private TextView title;
    @InjectView(click = "btnDoClick", id = R.id.base_top_right)//cart
    private EduSohoIconTextView cart;
    @InjectView(click = "btnDoClick", id = R.id.base_top_right_point)//cart
    private View cartPoint;
    @InjectView(click = "btnDoClick", id = R.id.base_top_chat)//share
    private EduSohoIconTextView search;
    @InjectView(click = "btnDoClick", id = R.id.base_top_chat_point)//share
    private View searchPoint;
    @InjectView(id = R.id.act_tl_nodata_layer)
    private LinearLayout noDataLayer;
    @InjectView(id = R.id.view_nodata_des)
    private TextView view_nodata_des;
    /**
     * Stays null until the first response parses; the click, share and pull handlers return early
     * or take a fallback while it is null.
     */
    private MTileLimit mTimeLimitData;
    /**
     * Index 0 to 2 of the selected tab. A click sets it before its request, but initDataBack
     * resets it from the response's time_type.
     */
    private int currentPosition;
    private ReverseRegisterNetworkHelper networkHelper;
    private String mTime_type = TIME_TYPE_CENTER;
    private String mGoods_type = "normal";
    /**
     * Callers set this before page-1 requests, but getTimeLimitForData recomputes it from the
     * response's current_page before reading it, so the page number decides replace versus append.
     */
    private boolean doesRefresh = false;
    private ComProgressDialog _progressDialog;
    /**
     * Message 0 redraws the adapter and reposts itself one second later, so a single loop keeps
     * running until removeMessages(0) is called.
     */
    private Handler handlerTimeLimit = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                this.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next
        // page.
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        initView();
        getTimeLimits(mTime_type, mGoods_type, 1);
    }

    /**
     * The click handler named in the InjectView annotations compares the view id to pick the
     * action. The search field is the share button. Clicks on the two badge views match no branch
     * and do nothing.
     */
    public void btnDoClick(View v) {
        if (v.getId() == back.getId()) {
            finish();
        } else if (v.getId() == search.getId()) {
            doShare();

        } else if (v.getId() == cart.getId()) {
            Intent intent = new Intent(this, CartActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 分享
     */
    private void doShare() {
        // Sharing needs a loaded response that carries share_config; otherwise a toast asks the
        // user to try again later.
        if (mTimeLimitData != null && mTimeLimitData.getShare_config() != null) {
            MHomeShareConfig shareConfig = mTimeLimitData.getShare_config();
            ShareSDK.stopSDK(this);
            SharePopupWindow share = new SharePopupWindow(this, 5);
            ShareModel model = new ShareModel();
            model.setImageUrl(shareConfig.getImage());
            model.setText(shareConfig.getDescription());
            model.setTitle(shareConfig.getTitle());
            model.setUrl(shareConfig.getUrl());
            share.initShareParams(model);
            share.showShareWindow();
            share.showAtLocation(findViewById(R.id.root_view),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            Toast.makeText(this, "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    private void onTypeClick(int position) {
        onTypeClickToRefresh(position);
    }

    /**
     * The position indexes the response's activities list, so that list must have more than
     * position entries. The tab's own time_type is sent, but goods_type comes from mGoods_type
     * (the intent value) rather than from the response.
     */
    private void onTypeClickToRefresh(int position) {
        if (mTimeLimitData == null) {
            return;
        }
        onTypeChanged(position);
        doesRefresh = true;
        getTimeLimits(mTimeLimitData.getActivities().get(position).getTime_type(), mGoods_type, 1);

    }

    private void onTypeChanged(int position) {
        currentPosition = position;

    }

    /**
     * Reads activities 0, 1 and 2 unconditionally, so a response with fewer than three activities
     * throws here. The selected tab gets white 16sp text and a visible underline icon. The other
     * two get white_40 14sp text and an invisible icon. A position outside 0 to 2 leaves the
     * styles unchanged.
     */
    private void onDataBackBtnChanged() {
        lastBtn.setText(mTimeLimitData.getActivities().get(0).getTitle());
        currentBtn.setText(mTimeLimitData.getActivities().get(1).getTitle());
        nextBtn.setText(mTimeLimitData.getActivities().get(2).getTitle());
        if (currentPosition == 0) {
            lastBtn.setTextColor(getResources().getColor(R.color.white));
            currentBtn.setTextColor(getResources().getColor(R.color.white_40));
            nextBtn.setTextColor(getResources().getColor(R.color.white_40));
            lastBtn.setTextSize(16);
            currentBtn.setTextSize(14);
            nextBtn.setTextSize(14);
            lastBtn.setSelected(true);
            currentBtn.setSelected(false);
            nextBtn.setSelected(false);
            lastIcon.setVisibility(View.VISIBLE);
            currentIcon.setVisibility(View.INVISIBLE);
            nextIcon.setVisibility(View.INVISIBLE);
        } else if (currentPosition == 1) {
            lastBtn.setTextColor(getResources().getColor(R.color.white_40));
            currentBtn.setTextColor(getResources().getColor(R.color.white));
            nextBtn.setTextColor(getResources().getColor(R.color.white_40));
            lastBtn.setTextSize(14);
            currentBtn.setTextSize(16);
            nextBtn.setTextSize(14);
            lastBtn.setSelected(false);
            currentBtn.setSelected(true);
            nextBtn.setSelected(false);
            lastIcon.setVisibility(View.INVISIBLE);
            currentIcon.setVisibility(View.VISIBLE);
            nextIcon.setVisibility(View.INVISIBLE);
        } else if (currentPosition == 2) {
            lastBtn.setTextColor(getResources().getColor(R.color.white_40));
            currentBtn.setTextColor(getResources().getColor(R.color.white_40));
            nextBtn.setTextColor(getResources().getColor(R.color.white));
            lastBtn.setTextSize(14);
            currentBtn.setTextSize(14);
            nextBtn.setTextSize(16);
            lastBtn.setSelected(false);
            currentBtn.setSelected(false);
            nextBtn.setSelected(true);
            lastIcon.setVisibility(View.INVISIBLE);
            currentIcon.setVisibility(View.INVISIBLE);
            nextIcon.setVisibility(View.VISIBLE);
        }
        showTimeView();
    }

    private void showTimeView() {
    }

    private void initView() {
        title.setText("限时抢");
        view_nodata_des.setText("暂无活动商品");
        cart.setText(getResources().getString(R.string.icon_cart));
        cart.setTextSize(20);
        search.setTextSize(20);
        search.setText(getResources().getString(R.string.icon_share));
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // and "" alike, so either case falls back to the default.
        mTime_type = getIntent().getStringExtra("mTime_type");
        mGoods_type = getIntent().getStringExtra("mGoods_type");
        if (TextUtils.isEmpty(mTime_type)) {
            mTime_type = TIME_TYPE_CENTER;
        }
        if (TextUtils.isEmpty(mGoods_type)) {
            mGoods_type = "normal";
        }
        searchPoint.setVisibility(View.GONE);
        // The cart badge reflects the User cart count only at creation time; nothing shown here
        // updates it later.
        if (User.getInstance().getCart_num() > 0) {
            cartPoint.setVisibility(View.VISIBLE);
        } else {
            cartPoint.setVisibility(View.GONE);
        }
        cart.setVisibility(View.VISIBLE);
        // The three tab buttons pass fixed indices that line up with activities 0, 1 and 2.
        lastBtn.setOnClickListener(v -> onTypeClick(0));
        currentBtn.setOnClickListener(v -> onTypeClick(1));
        nextBtn.setOnClickListener(v -> onTypeClick(2));
    }

    private void getTimeLimits(String time_type, String goods_type, int page) {
        // Page size is fixed at 20. Every request, pulls included, shows the progress dialog, and
        // both network callbacks dismiss it.
        NetWorkFun.getInstance().sendGetTimeLimit(networkHelper, time_type, goods_type, page, 20);
        //获取数据显示dialog
        showProgress("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the one-second redraw loop that onPause stopped.
        startTimeTask();

    }

    /**
     * Requires mTimeLimitData to be non-null. The adapter is built once with the activities list;
     * later calls only swap the goods list and time_type. An unknown time_type falls back to tab
     * 1, the same as TIME_TYPE_CENTER.
     */
    private void initDataBack() {
        if (mAdapter == null) {
            mAdapter = new TimeLimitAdapter(this, mTimeLimitData.getActivities(), mTimeLimitData.getData(), mTimeLimitData.getTime_type());
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setList(mTimeLimitData.getData(), mTimeLimitData.getTime_type());
        }
        if (mTimeLimitData.getTime_type().equals(TIME_TYPE_FORMER)) {
            onTypeChanged(0);
        } else if (mTimeLimitData.getTime_type().equals(TIME_TYPE_CENTER)) {
            onTypeChanged(1);
        } else if (mTimeLimitData.getTime_type().equals(TIME_TYPE_LATTER)) {
            onTypeChanged(2);
        } else {
            onTypeChanged(1);
        }
        onDataBackBtnChanged();
        // A null or empty goods list shows the "no activity goods" layer over the list.
        if (mTimeLimitData.getData() == null || mTimeLimitData.getData().size() == 0) {
            noDataLayer.setVisibility(View.VISIBLE);
        } else {
            noDataLayer.setVisibility(View.GONE);
        }
        // The loop is restarted so the redraws pick up the new data straight away.
        startTimeTask();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeTimeTask();

    }

    @Override
    protected void onPause() {
        super.onPause();
        removeTimeTask();
    }

    private void showProgress(String msg) {
        // One dialog is created lazily and reused for every request.
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_timelimit_layer;
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // Only the time-limit tag is handled; any other tag just dismisses the dialog below.
        if (tag.equals(NetWorkFun.TAG_GET_TIME_LIMIT)) {
            String json = data.getData();
            getTimeLimitForData(json);


            // Completes the pull animation even if parsing failed and mTimeLimitData stayed null.
            mPullRefreshListView.onRefreshComplete();
            if (mTimeLimitData != null) {
                initDataBack();
                // Disables further pull-up loading once the last page has arrived.
                mPullRefreshListView.setCanAddMore(getCanAddMore());
            }
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (tag.equals(NetWorkFun.TAG_GET_TIME_LIMIT)) {
            // A failed request clears the refresh flag and stops the pull animation, but keeps the
            // previously loaded data on screen.
            doesRefresh = false;
            T.showBaseErrorShortByDex(this, errorMessage);
            mPullRefreshListView.onRefreshComplete();
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent inten = new Intent();
        inten.setClass(this, GoodsDetailsActivity.class);
        // The list position is shifted down by one to index the goods list, so row 1 opens goods
        // item 0.
        inten.putExtra("SPU_ID", mTimeLimitData.getData().get(position - 1).getSpu_sn());
        startActivity(inten);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With data loaded, page 1 is reloaded using the response's time_type and goods_type, not
        // the intent values. Both data branches send the same request.
        doesRefresh = true;
        if (mTimeLimitData == null) {
            getTimeLimits(mTime_type, mGoods_type, 1);
        } else if (mTimeLimitData.getData() != null && mTimeLimitData.getData().size() > 0) {
            MTimeLimitGoods goods = mTimeLimitData.getData().get(0);
            getTimeLimits(mTimeLimitData.getTime_type(), mTimeLimitData.getGoods_type(), 1);
        } else {
            getTimeLimits(mTimeLimitData.getTime_type(), mTimeLimitData.getGoods_type(), 1);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With nothing loaded or no more pages, no request is sent and the pull animation is
        // closed after 500 ms.
        if (mTimeLimitData == null || !getCanAddMore()) {
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 500);
        } else if (mTimeLimitData.getData() != null && mTimeLimitData.getData().size() > 0) {
            MTimeLimitGoods goods = mTimeLimitData.getData().get(0);
            // Requests the page after the last one received. For example, current_page 2 of 5
            // requests page 3, whose goods are then appended.
            getTimeLimits(mTimeLimitData.getTime_type(), mTimeLimitData.getGoods_type(), mTimeLimitData.getCurrent_page() + 1);
        } else {
            getTimeLimits(mTimeLimitData.getTime_type(), mTimeLimitData.getGoods_type(), mTimeLimitData.getCurrent_page() + 1);
        }


    }

    /**
     * Returns false only when current_page equals pages. For example, page 3 of 3 gives false and
     * page 2 of 3 gives true. Any mismatch, including current_page above pages, counts as more to
     * load.
     */
    private boolean getCanAddMore() {
        if (mTimeLimitData.getCurrent_page() == mTimeLimitData.getPages()
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A response with current_page 1, or the first response ever, replaces mTimeLimitData. Later
     * pages have their goods appended to the existing list. Any exception, such as bad JSON or a
     * null goods list on append, is printed and swallowed, which can leave mTimeLimitData partly
     * updated.
     */
    private void getTimeLimitForData(String json) {
        MTileLimit all = new MTileLimit();
        try {
            JSONObject dataJson = new JSONObject(json);
            // Parsing into JSONObject first makes a non-object payload fail here, before the model
            // mapping.
            all = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), all.getClass());

            if (all.getCurrent_page() == 1) {
                doesRefresh = true;
            } else {
                doesRefresh = false;
            }
            if (mTimeLimitData == null) {
                mTimeLimitData = all;
            } else {
                if (doesRefresh) {
                    mTimeLimitData = all;
                    doesRefresh = false;
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    for (int i = 0; i < all.getData().size(); i++) {
                        mTimeLimitData.getData().add(all.getData().get(i));
                    }
                    mPullRefreshListView.onRefreshComplete();
                }
            }
            // In the append case the earlier object is kept, so the paging and type fields are
            // copied from the new response; getCanAddMore and the next pull-up then see the latest
            // page.
            mTimeLimitData.setActivities(all.getActivities());
            mTimeLimitData.setGoods_type(all.getGoods_type());
            mTimeLimitData.setTime_type(all.getTime_type());
            mTimeLimitData.setCurrent_page(all.getCurrent_page());
            mTimeLimitData.setPages(all.getPages());
            mTimeLimitData.setTotal(all.getTotal());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimeTask() {
        // Pending ticks are cleared first, so repeated calls from onResume and initDataBack never
        // run two loops at once.
        handlerTimeLimit.removeMessages(0);
        handlerTimeLimit.sendEmptyMessage(0);
    }

    private void removeTimeTask() {
        handlerTimeLimit.removeMessages(0);
    }
}
