/*
 * Shows a paged, vertically scrolling list of goods for one marketing activity id, fetched over
 * the network and extended page by page. onCreate reads the arguments set by newInstance and wires
 * the network helper to report back to this fragment, and onActivityCreated binds the views and
 * requests page 1. Each request carries a tag, and onDataChanged or onErrorHappened uses it to
 * decide whether to build a new adapter or append to the existing one. The fields page and
 * totalpage are overwritten from each parsed response and decide whether scrolling to the end
 * loads more, while one shared progress dialog is shown per request and dismissed when a result or
 * error arrives.
 */
package com.calretix.thalassa.ui.marketingtools;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calretix.thalassa.R;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.marketingtools.MMarketingToolsBaseItem;
import com.calretix.thalassa.model.marketingtools.MMarketingToolsItem;
import com.calretix.thalassa.ui.home.custom.MyRecycleView;
import com.calretix.thalassa.ui.marketingtools.recycle.MarketingToolsRecycleAdapter;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.NetworkHelper;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import org.json.JSONObject;

public class NYRXFragment extends Fragment implements
        UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    /**
     * Filled by InjectViewManager in onActivityCreated, not by findViewById; it is the
     * pull-to-refresh wrapper whose inner RecyclerView shows the list.
     */
    @InjectView(id = R.id.view_mt_recycle_layer)
    private MyRecycleView mRootLayout;
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_ACTIVITY_ID = "activity_id";
    private static final String ARG_GOODS_JSON = "goods_json";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private Activity thisActivity;
    private View thisView;
    private NetworkHelper<MResponse> networkHelper;
    private MarketingToolsRecycleAdapter adapter;
    private int mActivityID;
    private MMarketingToolsItem mMTItems;
    private ComProgressDialog _progressDialog;
    private String mGoodsForJson;
    /**
     * per is the page size sent with every request; page and totalpage are overwritten from each
     * response by the two parsers.
     */
    private int per = 20;
    private int page = 1;
    private int totalpage = 1;

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static NYRXFragment newInstance(int sectionNumber, int actitivyuID, String goodsForJson) {
        NYRXFragment fragment = new NYRXFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putInt(ARG_ACTIVITY_ID, actitivyuID);
        args.putString(ARG_GOODS_JSON, goodsForJson);
        fragment.setArguments(args);
        // The activity id and goods JSON are kept as fields and also in the arguments bundle, so
        // onCreate can restore them when the fragment is recreated.
        fragment.mActivityID = actitivyuID;
        fragment.mGoodsForJson = goodsForJson;
        return fragment;
    }

    /**
     * thisActivity is stored before onCreate runs, because onCreate builds the network helper from
     * it.
     */
    @Override
    public void onAttach(Activity activity) {
        thisActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fresco is initialized each time the view is created, before any adapter is set on the
        // list.
        Fresco.initialize(thisActivity);
        thisView = inflater.inflate(R.layout.view_marketingtools_nyrx, container, false);
        return thisView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Arguments win over the fields set by newInstance; the field values are used only
            // when a key is missing.
            mActivityID = args.getInt(ARG_ACTIVITY_ID, mActivityID);
            mGoodsForJson = args.getString(ARG_GOODS_JSON, mGoodsForJson);
        }
        networkHelper = new ReverseRegisterNetworkHelper(thisActivity);
        // Registering this fragment routes every response and error to onDataChanged or
        // onErrorHappened.
        networkHelper.setUiDataListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so thisView exists for injection; mRootLayout stays null until
        // this call.
        InjectViewManager.initInjectedView(this, thisView);
        manager = new LinearLayoutManager(thisActivity);
        // set LinearLayoutManager to VERTICAL
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = mRootLayout.getRefreshableView();
        mRecyclerView.setLayoutManager(manager);
        // Page 1 is requested before the scroll listener is attached, and its response builds the
        // first adapter.
        sendGetGoodsActivity(1);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // True when the latest scroll moved the content with dy > 0, so reaching the end by
            // scrolling up or by layout alone loads nothing.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        try {
                            int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                            int totalItemCount = manager.getItemCount();
                            // Example: with 20 items, a load starts only when index 19 is
                            // completely visible after a downward scroll settles.
                            if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                                scrollToBottom();
                            }
                        } catch (Exception e) {

                        }

                    }
                }
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    View currentFocus = manager.getFocusedChild();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while item 0 is completely visible, so a pull
                // works only from the top of the list.
                mRootLayout.setEnabled(0 == manager.findFirstCompletelyVisibleItemPosition());
                if (dy > 0)
                    isSlidingToLast = true;
                else
                    isSlidingToLast = false;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Example: after page 1 of 3, page 2 is requested; once page equals totalpage nothing is sent.
     * The adapter gets status 1 before the request and 0 again when the reply or error arrives.
     */
    private void scrollToBottom() {
        if (page < totalpage) {
            adapter.setBottomStatusChanged(1);
            sendGetGoodsActivity(page + 1);
        }
    }

    /**
     * Both pull callbacks do nothing; loading more is driven by the scroll listener instead.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // The parser updates page before the check below, so a reply reporting page 1 replaces the
        // adapter, while a reply under this tag with a later page appends.
        if (tag.equals(NetWorkFun.TAG_GET_GOODS_ACTIVITY)) {
            MMarketingToolsItem items = getGoodsActivityForJson(data.getData());
            if (adapter != null && page != 1) {
                adapter.addGoogsMore(items.getContent());
            } else {
                adapter = new MarketingToolsRecycleAdapter(thisActivity, items.getContent(), items.getAct_type());
                mRecyclerView.setAdapter(adapter);
                // Only the item that built the adapter is kept, because setShareNew reads its
                // share config.
                mMTItems = items;
            }
            adapter.setBottomStatusChanged(0);
            setShareNew();
        }else if(tag.equals(NetWorkFun.TAG_GET_GOODS_ACTIVITY_2)) {//分页加载
            MMarketingToolsItem items = getGoodsActivityForJsonMore(data.getData());
            // Next-page replies append to the adapter created by the first-page reply.
            adapter.addGoogsMore(items.getContent());
            adapter.setBottomStatusChanged(0);
        }
        // Dismissed for both tags, matching the single show in sendGetGoodsActivity.
        if (_progressDialog != null)
            _progressDialog.dismiss();
    }

    private void setShareNew() {
        // The host must be an NYRXActivity; it receives this fragment's activity id and the share
        // config from the first-page reply.
        NYRXActivity activity = (NYRXActivity) getActivity();
        activity.setShareConfig(mActivityID, mMTItems.getShare_config());
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (tag.equals(NetWorkFun.TAG_GET_GOODS_ACTIVITY)) {
            T.showBaseErrorShort(thisActivity);
            // On a first-page failure, an adapter with null content and an empty type replaces the
            // list.
            adapter = new MarketingToolsRecycleAdapter(thisActivity, null, "");
            mRecyclerView.setAdapter(adapter);
            adapter.setBottomStatusChanged(0);
        } else if (tag.equals(NetWorkFun.TAG_GET_GOODS_ACTIVITY_2)) {//分页加载
            T.showBaseErrorShort(thisActivity);
            // A failed next page keeps the loaded items and leaves page unchanged, so the same
            // page is requested again on the next scroll to the end.
            adapter.setBottomStatusChanged(0);
        }
        if (_progressDialog != null)
            _progressDialog.dismiss();
    }

    private void sendGetGoodsActivity(int thisPage) {
        // The tag picks the branch in onDataChanged and onErrorHappened: page 1 builds the list,
        // and later pages append to it.
        if (thisPage == 1) {
            NetWorkFun.getInstance().getGoodsActivity(networkHelper, mActivityID, mGoodsForJson, per, thisPage, NetWorkFun.TAG_GET_GOODS_ACTIVITY);
        } else {
            NetWorkFun.getInstance().getGoodsActivity(networkHelper, mActivityID, mGoodsForJson, per, thisPage, NetWorkFun.TAG_GET_GOODS_ACTIVITY_2);
        }
        // One dialog is created lazily and reused for every request until onDestroy releases it.
        if (_progressDialog == null)
            _progressDialog = new ComProgressDialog(getContext());
        _progressDialog.show();
    }

    private MMarketingToolsItem getGoodsActivityForJson(String json) {
        MMarketingToolsItem mTItems = new MMarketingToolsItem();
        try {
            // An invalid JSON object throws here; any exception is caught, and the method returns
            // the empty or partly filled item instead of throwing.
            JSONObject dataJson = new JSONObject(json);
            mTItems = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), mTItems.getClass());
            // Only content entries of type "goods" carry paging data; if several match, the last
            // one sets page and totalpage.
            for (int i = 0; i < mTItems.getContent().size(); i++) {
                if (mTItems.getContent().get(i).getType().equals("goods") == true) {
                    MMarketingToolsBaseItem twoGoods = mTItems.getContent().get(i).getData();
                    page = twoGoods.getCurrent_page();
                    totalpage = twoGoods.getPages();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTItems;
    }

    private MMarketingToolsItem getGoodsActivityForJsonMore(String json) {
        MMarketingToolsItem mTItems = new MMarketingToolsItem();
        try {
            JSONObject dataJson = new JSONObject(json);
            mTItems = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), mTItems.getClass());
            // Next-page replies are read as carrying their paging data in the first content entry,
            // whatever its type.
            MMarketingToolsBaseItem twoGoods = mTItems.getContent().get(0).getData();
            page = twoGoods.getCurrent_page();
            totalpage = twoGoods.getPages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTItems;
    }
}
