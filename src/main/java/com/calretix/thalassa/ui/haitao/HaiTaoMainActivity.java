package com.calretix.thalassa.ui.haitao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.haitao.MHomeHaitao;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.home.custom.MyRecycleView;
import com.calretix.thalassa.ui.search.MainSearchActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Paged list. Page 1 loads on create and on pull-down, and the next page loads when an idle scroll
 * ends on the last item. Only one list request runs at a time (see sendGet).
 */
public class HaiTaoMainActivity extends BaseActivity implements UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    /**
     * Page size sent with every list request.
     */
    private static int per_page = 20;
    private NetworkHelper<MResponse> networkHelper;
    private HaitaoRecycleAdapter mAdapter;
    private ComProgressDialog _progressDialog;
    private NewMessageBroadcastReceiver receiver;
    int UnreadCount;
    private MHomeHaitao haitaoMain;

    @InjectView(id = R.id.haitao_refresh_main_recycle)
    private MyRecycleView refreshLayer;
    private RecyclerView recycle;

    @InjectView(id = R.id.haitao_main_to_top, click = "btnClick")

    private EduSohoIconTextView backTop;

    /**
     * Sum of all vertical scroll deltas since the last back-to-top tap. The button shows once it
     * exceeds the screen height; for example, with a 1920 px screen it appears after 1921 px of
     * net downward scroll. Pull-down refresh does not reset it.
     */
    private int totalDy = 0;

    @InjectView(id = R.id.base_top_left, click = "btnClick")
    private EduSohoIconTextView backIcon;
    @InjectView(click = "btnClick", id = R.id.base_top_chat)
    private EduSohoIconTextView talkIcon;

    @InjectView(click = "btnClick", id = R.id.base_top_right)
    private EduSohoIconTextView searchIcon;

    @InjectView(id = R.id.base_top_chat_point)
    private View talkNumIcon;

    @InjectView(id = R.id.base_top_title)
    private TextView title;

    @InjectView(id = R.id.view_nodata_layer)
    private LinearLayout view_nodata_layer;


    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(HaiTaoMainActivity.this);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_haitao_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchIcon.setText(R.string.icon_search);
        searchIcon.setTextSize(20);
        String titleString = getIntent().getStringExtra("title");
        title.setText(titleString);
        init();

        refreshList(1);
        initUnreadCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (mAdapter != null) mAdapter.changedViewFlowStatus(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mAdapter != null) mAdapter.changedViewFlowStatus(false);
    }

    /**
     * The listener is detached from the network helper so that a late response does not call back
     * into this destroyed activity. The receiver is unregistered only if initUnreadCount ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (mAdapter != null) {
            mAdapter.changedViewFlowStatus(false);
            mAdapter = null;
        }
        if (refreshLayer != null) {
            refreshLayer.removeAllListener();
            refreshLayer = null;
        }
        if (networkHelper != null) {
            networkHelper.setUiDataListener(null);
            networkHelper = null;
        }
        if (recycle != null) {
            recycle.setOnScrollListener(null);
        }
        if (_progressDialog != null) {
            _progressDialog = null;
        }
        haitaoMain = null;
    }

    //
    // 初始化私信未读消息数
    //
    private void initUnreadCount() {
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        // Priority orders this receiver among others for ordered "ChatReceiver" broadcasts.
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
    }

    private void init() {
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        recycle = refreshLayer.getRefreshableView();
        recycle.setLayoutManager(new LinearLayoutManager(this));
        // 下拉刷新监听
        refreshLayer.setOnRefreshListener(this);
        refreshLayer.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        recycle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            // Loads more only when three conditions hold: scrolling has stopped, the last
            // completely visible position is the last item, and the last scroll moved downward.
            // Exceptions here are ignored.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = manager.getItemCount();
                        if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                            toBottomAddMore();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means content moved toward the end. Any other value, including 0,
                // clears the flag.
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
                totalDy += dy;
                Log.i("cccc", "totalDy = " + totalDy);
                showBackToTop(totalDy);
            }
        });

        initShowPoint();
    }

    public void btnClick(View v) {
        if (v.getId() == backIcon.getId()) {
            finish();
        } else if (v.getId() == searchIcon.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, MainSearchActivity.class);
            intent.putExtra("CATEGORY_ID", -1);
            intent.putExtra("SEARCH", true);
            startActivity(intent);
        } else if (v.getId() == talkIcon.getId()) {
            ComFunc.intoChat(this);
        } else if (v.getId() == backTop.getId()) {
            recycle.scrollToPosition(0);
            showBackToTop(false);
            totalDy = 0;
        }
    }

    private void showBackToTop(boolean show) {
        if (show) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    private void showBackToTop(int hei) {
        if (hei > RunTimeData.getInstance().getmScreenHeight()) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    private void initShowPoint() {
        changeRedPoint(talkNumIcon);
    }

    /**
     * Set while a list request is in flight and cleared in both the success and error callbacks.
     * toBottomAddMore checks it to avoid overlapping requests.
     */
    private boolean sendGet = false;

    private void refreshList(int current_page) {
        sendGet = true;
        NetWorkFun.getInstance().getHaitaoList(networkHelper, current_page, per_page);
        showProgress("");
    }

    /**
     * With no data yet it retries page 1. Otherwise it requests the next page only while
     * current_page < pages, and marks the bottom with status 2 once they are equal.
     */
    private void toBottomAddMore() {
        if (!sendGet) {
            if (haitaoMain == null) {
                sendGet = true;
                mAdapter.setBottomStatusChanged(1);
                refreshList(1);
            } else {
                if (haitaoMain.getCurrent_page() < haitaoMain.getPages()) {
                    sendGet = true;
                    mAdapter.setBottomStatusChanged(1);
                    refreshList(haitaoMain.getCurrent_page() + 1);
                }
                if (haitaoMain.getCurrent_page() == haitaoMain.getPages()) {
                    mAdapter.setBottomStatusChanged(2);
                }
            }
        }
    }

    /**
     * Page 1 replaces the stored list. Later pages append their items and update current_page, but
     * pages keeps its value from the first response. onRefreshComplete runs first so that the pull
     * indicator stops even if parsing fails. On failure, the previous haitaoMain is returned
     * unchanged.
     */
    private MHomeHaitao getHaitaoList(String data) {
        try {
            MHomeHaitao haitao = new MHomeHaitao();
            refreshLayer.onRefreshComplete();
            JSONObject haitaoJson = new JSONObject(data);
            MHomeHaitao base = NetWorkFun.getInstance().fromJsonDate(haitaoJson.toString(), haitao.getClass());
            if (base.getCurrent_page() == 1) {
                haitaoMain = base;
            } else {
                haitaoMain.setCurrent_page(base.getCurrent_page());
                for (int i = 0; i < base.getHaitao_list().size(); i++) {
                    haitaoMain.getHaitao_list().add(base.getHaitao_list().get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return haitaoMain;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        refreshList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        if (tag.equals(NetWorkFun.TAG_GET_HAITAO_LIST)) {
            sendGet = false;
            getHaitaoList(data.getData());
            if (haitaoMain != null && haitaoMain.getHaitao_list() != null && haitaoMain.getHaitao_list().size() != 0) {
                view_nodata_layer.setVisibility(View.GONE);
                setList();
            } else {
                view_nodata_layer.setVisibility(View.VISIBLE);
            }
            // The end marker is set only when an adapter already exists, and only when the loaded
            // page equals the last page.
            if (haitaoMain != null && mAdapter != null && haitaoMain.getCurrent_page() == haitaoMain.getPages()) {
                mAdapter.setBottomStatusChanged(2);
            }
        }
        // The progress dialog is dismissed for every tag, not only the list request.
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * The first non-empty result creates and attaches the adapter. Later results pass the same
     * haitaoMain object to it again.
     */
    private void setList() {
        if (mAdapter == null) {
            mAdapter = new HaitaoRecycleAdapter(this, haitaoMain);
            recycle.setAdapter(mAdapter);
        } else {
            mAdapter.setList(haitaoMain);
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String other) {
        if (tag.equals(NetWorkFun.TAG_GET_HAITAO_LIST)) {
            sendGet = false;
            T.showBaseErrorShortByDex(HaiTaoMainActivity.this, errorMessage);
            // With nothing loaded, the no-data view is shown. With data already shown, the list is
            // kept and the bottom is marked with status 2, which stops further load-more attempts
            // on this page.
            if (haitaoMain == null) {
                view_nodata_layer.setVisibility(View.VISIBLE);
            } else {
                view_nodata_layer.setVisibility(View.GONE);
                if (mAdapter != null) {
                    mAdapter.setBottomStatusChanged(2);
                }
            }
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * 显示私信角标数字 显示私信未读消息数量
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        /**
         * Redraws the chat red point whenever a "ChatReceiver" broadcast arrives. Exceptions from
         * the redraw are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                changeRedPoint(talkNumIcon);
            } catch (Exception e) {

            }
        }
    }


}
