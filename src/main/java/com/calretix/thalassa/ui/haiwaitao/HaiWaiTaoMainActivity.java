package com.calretix.thalassa.ui.haiwaitao;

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
import com.calretix.thalassa.ui.haitao.HaitaoRecycleAdapter;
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
 * Paged haitao list with pull-down refresh and load-more when the bottom is reached. Results of
 * every request come back through onDataChanged or onErrorHappened.
 */
public class HaiWaiTaoMainActivity extends BaseActivity implements UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    @InjectView(id = R.id.haitao_refresh_main_recycle)
    private MyRecycleView refreshLayer;
    @InjectView(id = R.id.base_top_title)
    private TextView title;
    @InjectView(click = "btnClick", id = R.id.base_top_left)
    private EduSohoIconTextView backIcon;
    @InjectView(click = "btnClick", id = R.id.base_top_chat)
    private EduSohoIconTextView talkIcon;
    @InjectView(click = "btnClick", id = R.id.base_top_right)
    private EduSohoIconTextView searchIcon;
    @InjectView(click = "btnClick", id = R.id.haitao_main_to_top)
    private EduSohoIconTextView backTop;
    @InjectView(id = R.id.base_top_chat_point)
    private View talkNumIcon;
    @InjectView(id = R.id.view_nodata_layer)
    private LinearLayout view_nodata_layer;

    private NewMessageBroadcastReceiver receiver;

    int UnreadCount;

    private int totalDy = 0;

    private RecyclerView recycle;

    private boolean sendGet = false;

    private HaitaoRecycleAdapter mAdapter;

    /**
     * Number of items asked for per page request.
     */
    private static int per_page = 20;

    private MHomeHaitao haitaoMain;

    private NetworkHelper<MResponse> networkHelper;

    private ComProgressDialog _progressDialog;


    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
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
        // The injected views are used right after this call, so they must already be bound once
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        searchIcon.setText(R.string.icon_search);
        searchIcon.setTextSize(20);
        String titleString = getIntent().getStringExtra("title");
        title.setText(titleString);
        // init must run before refreshList, because refreshList uses the networkHelper that init
        // creates.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) unregisterReceiver(receiver);

        if (mAdapter != null) {
            mAdapter.changedViewFlowStatus(false);
            mAdapter = null;
        }

        if (refreshLayer != null) {
            refreshLayer.removeAllListener();
            refreshLayer = null;
        }

        if (networkHelper != null) {
            // Detaching the listener keeps a response that arrives late from calling back into
            // this destroyed activity.
            networkHelper.setUiDataListener(null);
            networkHelper = null;
        }

        if (recycle != null) {
            recycle.setOnScrollListener(null);
        }

        if (_progressDialog != null) _progressDialog = null;

        haitaoMain = null;
    }


    private void initUnreadCount() {
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        // Priority sets this receiver's place among receivers of the same ordered "ChatReceiver"
        // broadcast.
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);
    }


    private void init() {
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        recycle = refreshLayer.getRefreshableView();
        recycle.setLayoutManager(new LinearLayoutManager(this));
        refreshLayer.setOnRefreshListener(this);
        refreshLayer.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        recycle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滚动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 判断是否滚动到底部，并且是向下滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Any exception while reading positions is dropped, so load-more simply does
                    // not fire for that scroll.
                    try {
                        int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = manager.getItemCount();
                        // Loads more only when the last item is completely visible and the last
                        // scroll step moved down. Pulling back up at the end never triggers a
                        // request.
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
                if (dy > 0) {
                    // 大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    // 小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
                // totalDy is the summed scroll offset since the top. It is reset only by the
                // back-to-top button.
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
            intent.putExtra("CATEGORY_ID", -1);// 全部分类中搜索分类为-1
            intent.putExtra("SEARCH", true);
            startActivity(intent);
        } else if (v.getId() == talkIcon.getId()) {
            ComFunc.intoChat(this);
        } else if (v.getId() == backTop.getId()) {
            // totalDy is reset by hand to match the jump back to position 0.
            recycle.scrollToPosition(0);
            showBackToTop(false);
            totalDy = 0;
        }
    }

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            try {
                changeRedPoint(talkNumIcon);
            } catch (Exception e) {

            }
        }
    }

    private void showBackToTop(boolean show) {
        if (show) backTop.setVisibility(View.VISIBLE);
        else backTop.setVisibility(View.GONE);
    }

    private void showBackToTop(int hei) {
        // The button shows once the scrolled distance exceeds one screen height. With a 1920 px
        // screen, it appears at 1921 px and hides again at 1920 or less.
        if (hei > RunTimeData.getInstance().getmScreenHeight()) {
            backTop.setVisibility(View.VISIBLE);
        } else {
            backTop.setVisibility(View.GONE);
        }
    }

    private void initShowPoint() {
        changeRedPoint(talkNumIcon);
    }


    private void refreshList(int page) {
        // sendGet marks a list request in flight. Only the list-tag branches of onDataChanged and
        // onErrorHappened clear it.
        sendGet = true;
        NetWorkFun.getInstance().getHaitaoList(networkHelper, page, per_page);
        showProgress("");
    }

    // 加载更多
    private void toBottomAddMore() {
        // Ignores further bottom hits while a request is still pending, so the same page is not
        // asked for twice.
        if (sendGet) return;

        // Nothing is loaded yet, so start again from page 1.
        if (haitaoMain == null) {
            sendGet = true;
            mAdapter.setBottomStatusChanged(1);
            refreshList(1);
        } else {
            // Requests the next page only while pages remain. For example, with current_page 2 of
            // 3 it requests page 3.
            if (haitaoMain.getCurrent_page() < haitaoMain.getPages()) {
                sendGet = true;
                mAdapter.setBottomStatusChanged(1);
                refreshList(haitaoMain.getCurrent_page() + 1);
            }
            // On the last page, the footer switches to state 2 and no request is sent.
            if (haitaoMain.getCurrent_page() == haitaoMain.getPages()) {
                mAdapter.setBottomStatusChanged(2);
            }
        }
    }

    /**
     * Page 1 replaces haitaoMain, and any later page appends its items and advances current_page.
     * If parsing fails, the previous haitaoMain is returned unchanged.
     */
    private MHomeHaitao getHaitaoList(String json) {
        try {
            MHomeHaitao haitao = new MHomeHaitao();
            // Called before parsing, so the pull-to-refresh indicator stops even when the response
            // cannot be parsed.
            refreshLayer.onRefreshComplete();
            JSONObject dataJson = new JSONObject(json);
            MHomeHaitao haitao1 = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), haitao.getClass());
            if (haitao1.getCurrent_page() == 1) {
                haitaoMain = haitao1;
            } else {
                haitaoMain.setCurrent_page(haitao1.getCurrent_page());
                for (int i = 0; i < haitao1.getHaitao_list().size(); i++) {
                    haitaoMain.getHaitao_list().add(haitao1.getHaitao_list().get(i));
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

    /**
     * Left empty because the mode is PULL_DOWN_TO_REFRESH only. Loading more is driven by the
     * scroll listener instead.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {


    }


    @Override
    public void onDataChanged(MResponse data, Object tag) {
        if (tag.equals(NetWorkFun.TAG_GET_HAITAO_LIST)) {
            sendGet = false;
            getHaitaoList(data.getData());
            if (haitaoMain == null || haitaoMain.getHaitao_list() == null || haitaoMain.getHaitao_list().size() == 0) {
                view_nodata_layer.setVisibility(View.VISIBLE);
            } else {
                view_nodata_layer.setVisibility(View.GONE);
                setList();
            }
            // Once the last page has been merged, the footer shows state 2.
            if (haitaoMain != null && mAdapter != null && haitaoMain.getCurrent_page() == haitaoMain.getPages()) mAdapter.setBottomStatusChanged(2);

        }

        // The progress dialog is dismissed for every response tag, not only the list.
        if (_progressDialog != null) _progressDialog.dismiss();
    }

    private void setList() {
        // The adapter is created on the first non-empty result. Later results reuse it through
        // setList.
        if (mAdapter == null) {
            mAdapter = new HaitaoRecycleAdapter(HaiWaiTaoMainActivity.this, haitaoMain);
            recycle.setAdapter(mAdapter);
        } else {
            mAdapter.setList(haitaoMain);
        }
    }


    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (tag.equals(NetWorkFun.TAG_GET_HAITAO_LIST)) {
            sendGet = false;
            T.showBaseErrorShortByDex(HaiWaiTaoMainActivity.this, errorMessage);
            // With nothing loaded, the empty layer shows. Otherwise the data already shown stays,
            // and the footer moves to state 2.
            if (haitaoMain == null) {
                view_nodata_layer.setVisibility(View.VISIBLE);
            } else {
                view_nodata_layer.setVisibility(View.GONE);
                mAdapter.setBottomStatusChanged(2);
            }
        }

        if (_progressDialog != null) _progressDialog.dismiss();
    }
}
