/*
 * Shows one category page of goods as a pull-to-refresh list backed by CategorySearchAdapter. The
 * page index arrives through newInstance's arguments, onActivityCreated maps it to a category id
 * in RunTimeData, and init sends the request for page 1. Answers come back through networkHelper
 * to onDataChanged or onErrorHappened. getCategoryAll then either replaces mCategoryList (first
 * load or refresh) or appends to it (next page). The refresh and showMore flags carry that choice
 * from request to response, and setSearch lets the pager change the order or name filter later.
 */
package com.calretix.thalassa.ui.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.category.MCategoryList;
import com.calretix.thalassa.model.category.MCategoryMain;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CategoryView extends Fragment implements UIDataListener<MResponse>, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String ARG_POSITION = "position";
    /**
     * Stays -1 until onCreate reads the page index from the arguments.
     */
    private int position = -1;
    @InjectView(id = R.id.category_refresh_list)
    private PullToRefreshListView mPullRefreshListView;
    private Activity mActivity;
    private CategorySearchAdapter adapter;
    private View thisView;
    private ListView actualListView;
    private ComProgressDialog _progressDialog;

    private ReverseRegisterNetworkHelper networkHelper;
    private MCategoryMain main;
    private List<MCategoryList> mCategoryList;
    private String serverTime;
    private int per_page = 20;
    private RunTimeData runtime;
    private String spn_name;
    /**
     * orderID indexes this array, so it must stay within 0..4.
     */
    private String[] order = new String[]{"default", "sale_num", "price_up", "price_down", "new_goods"};
    private int orderID = 0;
    /**
     * Set before a page-1 request so that its response replaces the list and scrolls to the top;
     * cleared after that response or on error.
     */
    private boolean refresh = false;
    /**
     * Set for a next-page request so that its response ends the pull-up loading state.
     */
    private boolean showMore = false;

    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(mActivity);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    public static CategoryView newInstance(int pos) {
        CategoryView f = new CategoryView();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, pos);
        f.setArguments(b);
        return f;
    }

    public void setSearch(String spn_name, int orderID, int category_id) {
        // A null old name and a null new name count as unchanged; going from null to a value, or
        // between two different values, counts as a change.
        boolean nameChanged = this.spn_name == null ? spn_name != null : !this.spn_name.equals(spn_name);
        if (this.orderID != orderID || nameChanged) {
            this.spn_name = spn_name;
            this.orderID = orderID;
            refresh = true;
            // A search runs only when something changed, and it always starts from page 1.
            search(1, category_id);
        }
    }

    public void setSearch(int orderID, int category_id) {
        if (this.orderID != orderID) {
            this.orderID = orderID;
            refresh = true;
            search(1, category_id);
        }
    }

    private void search(int page, int category_id) {
        // Needs networkHelper, which only init creates, so searches before onActivityCreated have
        // no helper to send through.
        NetWorkFun.getInstance().getCategorySearch(networkHelper, page, per_page, category_id, "", spn_name, order[orderID], null);
        showProgress("正在搜索...");
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        LogUtils.i("cccc", "position == " + position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.view_category_framt, container, false);
        runtime = RunTimeData.getInstance();
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InjectViewManager.initInjectedView(this, thisView);
        int category_id = -1;
        // Without a category list the id stays -1, and the first search is sent with that value.
        if (RunTimeData.getInstance() != null && RunTimeData.getInstance().getCatogeries() != null) {
            LogUtils.i("cccc", "onActivityCreated position = " + position + RunTimeData.getInstance().getCatogeries().get(position).getName());
            category_id = RunTimeData.getInstance().getCatogeries().get(position).getId();
        }
        init(category_id);
    }

    private void init(int category_id) {
        mPullRefreshListView.setOnRefreshListener(this);
        initRefreshLayer(true);
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnItemClickListener(this);

        networkHelper = new ReverseRegisterNetworkHelper(mActivity);
        networkHelper.setUiDataListener(this);
        // This fragment is the helper's listener, so the response lands in onDataChanged or
        // onErrorHappened.
        NetWorkFun.getInstance().getCategorySearch(networkHelper, 1, per_page, category_id, "", spn_name, order[orderID], null);
        showProgress("正在搜索...");
    }


    private void initRefreshLayer(boolean canFresh) {
        if (canFresh) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtils.i("cccc", "onPullDownToRefresh");
        refresh = true;
        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Later requests use RunTimeData's current category id rather than the id derived from
        // this page's position.
        search(1, runtime.getCurrentCategoryID());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtils.i("cccc", "onPullUpToRefresh");
        // With no further page, the loading indicator is only closed, 500 ms later, on a Handler
        // bound to the calling thread.
        if (!getCanAddMore()) {
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 500);
        } else {
            showMore = true;
            // For example, after page 2 of 5 has loaded, this requests page 3.
            search(main.getCurrent_page() + 1, runtime.getCurrentCategoryID());
        }
    }

    private boolean getCanAddMore() {
        // True when a response has been parsed and its current page differs from the page total:
        // page 2 of 3 gives true, page 3 of 3 gives false.
        return main != null && !(main.getCurrent_page() == main.getPages());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header occupies the first position
        int index = position - 1;
        // Taps that map before the first item or past the last one are ignored.
        if (index >= 0 && index < mCategoryList.size()) {
            Intent intent = new Intent();
            intent.setClass(mActivity, GoodsDetailsActivity.class);
            intent.putExtra("SPU_ID", String.valueOf(mCategoryList.get(index).getSpu_id()));
            startActivity(intent);
        }
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        if (tag.equals(NetWorkFun.TAG_SEARCH)) {
            LogUtils.log("搜索成功");
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            serverTime = data.getServer_time();
            // getCategoryAll reads refresh, so refresh is cleared only after parsing and binding,
            // when the list scrolls back to its first row.
            main = getCategoryAll(data.getData());
            if (showMore) {
                showMore = false;
                mPullRefreshListView.onRefreshComplete();
            }
            mPullRefreshListView.setCanAddMore(getCanAddMore());
            initData();
            if (refresh) {
                refresh = false;
                actualListView.setSelection(0);
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        // Both flags are cleared, so the next successful response is treated as a plain page load
        // and appended.
        if (tag.equals(NetWorkFun.TAG_SEARCH)) {
            LogUtils.log("搜索失败");
            refresh = false;
            showMore = false;
            mPullRefreshListView.onRefreshComplete();
        }
        // The dialog is dismissed for any tag, not only searches.
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    private MCategoryMain getCategoryAll(String json) {
        MCategoryMain all = new MCategoryMain();
        try {
            JSONObject dataJson = new JSONObject(json);
            // The JSON is parsed once and turned back into text before NetWorkFun maps it onto
            // MCategoryMain.
            all = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), all.getClass());
            if (mCategoryList == null) {
                mCategoryList = all.getGoods();
            } else if (refresh) {
                mCategoryList = all.getGoods();
                // A refresh replaces the list, ends the pull indicator and re-enables both pull
                // directions.
                mPullRefreshListView.onRefreshComplete();
                initRefreshLayer(true);
            } else {
                // Otherwise the page is appended: 20 goods already shown plus a next page of 20
                // gives 40.
                for (int i = 0; i < all.getGoods().size(); i++) {
                    mCategoryList.add(all.getGoods().get(i));
                }
            }
        } catch (Exception e) {
            // On a parse error the list and the previous page state are kept; a missing list starts empty.
            e.printStackTrace();
            if (mCategoryList == null) {
                mCategoryList = new ArrayList<MCategoryList>();
            }
            return main;
        }
        return all;
    }


    private void initData() {
        if (adapter == null) {
            // The adapter holds the same list object; later calls hand it over again with the new
            // serverTime and redraw.
            adapter = new CategorySearchAdapter(mActivity, mCategoryList, serverTime);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setList(mCategoryList, serverTime);
        }
    }
}
