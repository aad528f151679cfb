/*
 * Shows the paged appraisal list for one product, filtered by a tab for all, perfect, good or bad
 * appraisals. Each fetch goes through NetWorkFun.getGoodsAppraises with the product id, a type, a
 * page number and the page size. The reply arrives in onDataChanged or onErrorHappened, which
 * parse it, merge it into appraiseList and redraw through showUI. The flags changed, refresh and
 * showMore record why a request was made: a tab switch or page-1 reload replaces the list, a
 * pull-up appends the next page, and a pending pull indicator is closed once its reply arrives.
 * onCreate creates networkHelper before attaching the tab listener, so tab requests have a helper
 * to use.
 */
package com.calretix.thalassa.ui.evaluation;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.goodsdetails.MAllAppraises;
import com.calretix.thalassa.model.goodsdetails.MGoodsAppraises;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class EvaluationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ListView>, UIDataListener<MResponse> {

    private static final String TAG = "EvaluationActivity";
    /**
     * Product id from the SPU_ID extra; when it is null or empty, onCreate shows a toast and
     * finishes.
     */
    private String spu_id;
    private MGoodsAppraises goodsAppraises;
    private List<MAllAppraises> appraiseList;
    private ComProgressDialog _progressDialog;
    private ReverseRegisterNetworkHelper networkHelper;
    /**
     * Type strings sent to the server as the filter; TYPE_CURRENT holds the type that pulls reuse
     * and starts as all unless the type extra overrides it.
     */
    private String TYPE_ALL = "all";
    private String TYPE_GOOD = "perfect";
    private String TYPE_MID = "good";
    private String TYPE_BAD = "bad";
    private String TYPE_CURRENT = TYPE_ALL;
    /**
     * Page size sent with every request.
     */
    private int per_page = 20;
    /**
     * Set by a tab switch so the next parsed reply replaces appraiseList instead of appending to
     * it; cleared in getGoodsAppraises.
     */
    private boolean changed = false;
    /**
     * Set by a pull-down or by any page-1 reply; getGoodsAppraises then replaces the list, and
     * onDataChanged closes the refresh indicator and clears the flag.
     */
    private boolean refresh = false;
    /**
     * Set while a pull-up request for the next page is pending.
     */
    private boolean showMore = false;
    private EvaluationAdapter adapter;
    ListView actualListView;

    @InjectView(click = "btnClick", id = R.id.txtClose)
    private EduSohoIconTextView back;

    @InjectView(id = R.id.titlePageName)
    private TextView title;

    @InjectView(id = R.id.evaluation_tabs_rg)
    private RadioGroup rgs;

    @InjectView(id = R.id.view_nodata_layer)
    private LinearLayout view_nodata_layer;

    @InjectView(id = R.id.btnAll)
    private RadioButton btnAll;
    @InjectView(id = R.id.btnHao)
    private RadioButton btnHao;
    @InjectView(id = R.id.btnZhong)
    private RadioButton btnZhong;
    @InjectView(id = R.id.btnCha)
    private RadioButton btnCha;

    //下拉刷新
    @InjectView(id = R.id.evaluation_list)
    PullToRefreshListView mPullRefreshListView;

    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.spu_id = getIntent().getStringExtra("SPU_ID");
        if (spu_id != null && !"".equals(spu_id)) {
            // A non-empty type extra picks the starting tab and the type of the first request.
            if(getIntent().getStringExtra("type") != null && !"".equals(getIntent().getStringExtra("type"))){
                TYPE_CURRENT = getIntent().getStringExtra("type");
            }

            initRefreshLayer(true);
            mPullRefreshListView.setOnRefreshListener(this);
            actualListView = mPullRefreshListView.getRefreshableView();
            title.setText(R.string.pj_title);
            back.setTextSize(15F);
            back.setText(getString(R.string.icon_back) + getString(R.string.back));
            networkHelper = new ReverseRegisterNetworkHelper(this);
            networkHelper.setUiDataListener(this);
            // The tab is checked before the listener is attached at the end of this branch, so
            // this check does not trigger onCheckedChanged and a second request.
            rgs.check(getCheckID());
            NetWorkFun.getGoodsAppraises(networkHelper, spu_id, TYPE_CURRENT, 1, per_page);
            showProgress("正在获取评论列表");
            rgs.setOnCheckedChangeListener(this);
        } else {
            Toast.makeText(this, "获取评论列表失败，请稍后尝试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private int getCheckID() {
        // Maps TYPE_CURRENT to its tab: perfect to btnHao, good to btnZhong, bad to btnCha, and
        // any other string to btnAll.
        return TYPE_CURRENT.equals(TYPE_GOOD)?btnHao.getId():(TYPE_CURRENT.equals(TYPE_MID)?btnZhong.getId():(TYPE_CURRENT.equals(TYPE_BAD)?btnCha.getId():btnAll.getId()));
    }

    /**
     * 初始化刷新所有相关View
     *
     * @param data
     */
    private void initRefreshLayer(boolean data) {
        // BOTH enables pull-down reload and pull-up paging; false turns pulling off.
        if (data) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation;
    }

    private void showUI() {
        // Each label is the tab name and its count on two lines; a bad count of 3 gives the
        // chaping string, a newline, then 3.
        btnAll.setText(getShowRadioTextVyId(0, goodsAppraises.getAll_count()));
        btnHao.setText(getShowRadioTextVyId(1, goodsAppraises.getPerfect_count()));
        btnZhong.setText(getShowRadioTextVyId(2, goodsAppraises.getGood_count()));
        btnCha.setText(getShowRadioTextVyId(3, goodsAppraises.getBad_count()));

        // The adapter is created once and then handed each list reference, since getGoodsAppraises
        // may replace appraiseList with a new list.
        if (adapter == null) {
            adapter = new EvaluationAdapter(this, appraiseList);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setList(appraiseList);
        }

        // The empty-state layer shows only when the merged list has no entries.
        if (appraiseList.size() == 0) {
            view_nodata_layer.setVisibility(View.VISIBLE);
        } else {
            view_nodata_layer.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.i("cccc", "onCheckedChanged");
        int index = 0;
        // Finds the checked button's child position, which picks the type below, and marks only
        // that child as selected.
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                rgs.getChildAt(i).setSelected(true);
                index = i;
            } else {
                rgs.getChildAt(i).setSelected(false);
            }
        }
        // Each case requests page 1 of its type and sets changed so the reply replaces the list;
        // an unmatched id leaves index at 0 and uses the all type.
        switch (index) {
            case 0:
                changed = true;
                NetWorkFun.getGoodsAppraises(networkHelper, spu_id, TYPE_ALL, 1, per_page);
                showProgress("正在获取评论列表");
                TYPE_CURRENT = TYPE_ALL;
                break;

            case 1:
                changed = true;
                NetWorkFun.getGoodsAppraises(networkHelper, spu_id, TYPE_GOOD, 1, per_page);
                showProgress("正在获取评论列表");
                TYPE_CURRENT = TYPE_GOOD;
                break;
            case 2:
                changed = true;
                NetWorkFun.getGoodsAppraises(networkHelper, spu_id, TYPE_MID, 1, per_page);
                showProgress("正在获取评论列表");
                TYPE_CURRENT = TYPE_MID;
                break;
            case 3:
                changed = true;
                NetWorkFun.getGoodsAppraises(networkHelper, spu_id, TYPE_BAD, 1, per_page);
                showProgress("正在获取评论列表");
                TYPE_CURRENT = TYPE_BAD;
                break;
            default:
                changed = true;
                NetWorkFun.getGoodsAppraises(networkHelper, spu_id, TYPE_ALL, 1, per_page);
                showProgress("正在获取评论列表");
                TYPE_CURRENT = TYPE_ALL;
                break;
        }
    }

    /**
     * Returns null for an id outside 0 to 3.
     */
    private String getShowRadioTextVyId(int id, int c) {
        String info = null;
        switch (id) {
            case 0:
                info = getString(R.string.pj_all) + "\n" + c;
                break;
            case 1:
                info = getString(R.string.haoping) + "\n" + c;
                break;
            case 2:
                info = getString(R.string.zhongping) + "\n" + c;
                break;
            case 3:
                info = getString(R.string.chaping) + "\n" + c;
                break;
        }

        return info;
    }

    private boolean getCanAddMore() {
        // More pages exist while the last reply's page differs from its page count: page 2 of 5
        // gives true, page 5 of 5 gives false.
        return goodsAppraises.getCurrent_page() != goodsAppraises.getPages();
    }
    public void btnClick(View v) {
        if (v.getId() == back.getId()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        if (tag.equals(NetWorkFun.TAG_GOODS_APPRAISES)) {
            LogUtils.i(TAG, "获取评论别列表成功");
            // A null result means parsing threw; it goes to the error path so a pending pull
            // indicator still closes.
            MGoodsAppraises parsed = getGoodsAppraises(data.getData());
            if (parsed == null) {
                onErrorHappened(null, null, tag, null);
                return;
            }
            goodsAppraises = parsed;
            // Closes whichever pull is pending; refresh may also have been set by
            // getGoodsAppraises for a page-1 reply.
            if (showMore) {
                showMore = false;
                mPullRefreshListView.onRefreshComplete();
            }
            if (refresh) {
                refresh = false;
                mPullRefreshListView.onRefreshComplete();
            }

            // Tells the list, from the reply just stored, whether pull-up may load more.
            mPullRefreshListView.setCanAddMore(getCanAddMore());
            showUI();
        }
        // The progress dialog is dismissed for every reply, whatever its tag.
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (tag.equals(NetWorkFun.TAG_GOODS_APPRAISES)) {
            LogUtils.i(TAG, "获取评论别列表失败");
            // Only a pending pull has an indicator to close; both flags are reset so the next
            // reply is not taken for a pull.
            if (showMore || refresh) {
                showMore = false;
                refresh = false;
                mPullRefreshListView.onRefreshComplete();
            }
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Parses a response and merges it into appraiseList. A first page or a tab switch replaces the
     * list; any later page is appended to it. If parsing throws, null is returned and
     * appraiseList is left as it was.
     */
    private MGoodsAppraises getGoodsAppraises(String json) {
        MGoodsAppraises info = new MGoodsAppraises();
        try {
            // Throws JSONException unless json is a JSON object, which sends control to the catch
            // and a null return.
            new JSONObject(json);
            info = (MGoodsAppraises) NetWorkFun.getInstance().fromJsonDate(json, info.getClass());
            // A page-1 reply sets refresh, so it replaces the list below even when no pull-down
            // asked for it.
            if (info.getCurrent_page() == 1) {
                refresh = true;
            }
            if (appraiseList == null) {
                appraiseList = info.getAppraises();
            } else {
                if (changed || refresh) {
                    appraiseList = info.getAppraises();
                    if (changed) {
                        changed = false;
                    }
                } else {
                    // Later pages are appended, so a pull-up for page 3 adds its items after those
                    // of pages 1 and 2.
                    for (int i = 0; i < info.getAppraises().size(); i++) {
                        appraiseList.add(info.getAppraises().get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads page 1 of the current type; refresh makes the reply replace the list.
        refresh = true;
        NetWorkFun.getGoodsAppraises(networkHelper, spu_id, TYPE_CURRENT, 1, per_page);
        showProgress("正在获取评论列表");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        if (getCanAddMore()) {
            showMore = true;
            // Asks for the page after the one last received, with showMore marking the pull as
            // pending.
            NetWorkFun.getGoodsAppraises(networkHelper, spu_id, TYPE_CURRENT, goodsAppraises.getCurrent_page() + 1, per_page);
            showProgress("正在获取评论列表");
        } else {
            // With nothing left to load, no request is made and the pull-up indicator is closed
            // after 500 ms.
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            }, 500);
        }
    }
}
