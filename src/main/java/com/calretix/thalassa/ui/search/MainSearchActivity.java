/*
 * Runs a goods search screen with two modes, toggled by showSearch. In edit mode it shows saved
 * history and hot-word tags; in results mode it shows a paged result list with sort tabs,
 * pull-to-refresh and push-to-load-more. Every request goes through networkHelper, and both
 * results and errors come back to onDataChanged or onErrorHappened, which branch on the request
 * tag. The search field feeds spn_name; search() records it in history and sends the request, and
 * the search response fills main and categoryList for initDataBack to show. Add-to-cart runs from
 * an item's cart button through a goods-details request, the SKU popup, sendAddCart and the
 * add-cart response.
 */
package com.calretix.thalassa.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.logutils.LogUtil;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.refresh.SuperSwipeRefreshLayout.OnPullRefreshListener;
import com.calretix.library.refresh.SuperSwipeRefreshLayout.OnPushLoadMoreListener;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.MyEditText;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.category.MCategoryList;
import com.calretix.thalassa.model.category.MCategoryMain;
import com.calretix.thalassa.model.goodsdetails.GoodsDetailsChoseItem;
import com.calretix.thalassa.model.goodsdetails.MGoodDetailsMain;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrs;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsSkuAttrsValues;
import com.calretix.thalassa.model.goodsdetails.MGoodsDetailsUser;
import com.calretix.thalassa.model.hotworks.MHotWorks;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsToastBuy;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainSearchActivity extends BaseActivity implements
        OnPullRefreshListener, OnPushLoadMoreListener, UIDataListener<MResponse>,
        AdapterView.OnItemClickListener, OnLayoutChangeListener, SrarchItemViewListener,
        GoodsDetailsToastBuy.OnGoodsViewListener {

    /**
     * Pull and push gestures here call onRefresh and onLoadMore; the load-more listener is
     * detached in onDataChanged once the last page has arrived.
     */
    @InjectView(id = R.id.srarch_listview_refresh)
    private SuperSwipeRefreshLayout mRefreshLayout;
    /**
     * Created on first use by showProgress and dismissed by each network callback.
     */
    private ComProgressDialog _progressDialog;
    @InjectView(id = R.id.home_top_search)
    private MyEditText search;
    @InjectView(id = R.id.home_top_title)
    private TextView title;
    @InjectView(click = "btnClick", id = R.id.back_to_top)
    private EduSohoIconTextView backTop;
    @InjectView(click = "btnClick", id = R.id.home_top_left)
    private EduSohoIconTextView leftTv;
    @InjectView(click = "btnClick", id = R.id.home_top_right)
    private EduSohoIconTextView rightTv;
    @InjectView(click = "btnClick", id = R.id.home_top_right_ex)
    private EduSohoIconTextView rightTv_ex;
    @InjectView(click = "btnClick", id = R.id.srarch_tv1)
    private EduSohoIconTextView showTv1;
    @InjectView(click = "btnClick", id = R.id.srarch_tv2)
    private EduSohoIconTextView showTv2;
    @InjectView(click = "btnClick", id = R.id.srarch_tv3)
    private EduSohoIconTextView showTv3;
    @InjectView(click = "btnClick", id = R.id.srarch_tv4)
    private EduSohoIconTextView showTv4;
    @InjectView(click = "btnClick", id = R.id.search_clean)
    private Button search_clean;
    @InjectView(id = R.id.srarch_listview)
    private ListView actualListView;
    @InjectView(id = R.id.search_root_view)
    private LinearLayout rootView;
    @InjectView(id = R.id.search_lishi_name)
    private TextView searchHistoryName;
    @InjectView(id = R.id.search_list)
    private ListView search_list;
    @InjectView(id = R.id.search_remen_layer)
    private LinearLayout view_add_layer;
    @InjectView(id = R.id.view_search_showview)
    private LinearLayout view_search_showview;
    @InjectView(id = R.id.view_search_baseview)
    private RelativeLayout view_search_baseview;
    @InjectView(id = R.id.search_clean_line)
    private View search_clean_line;
    @InjectView(id = R.id.view_nodata_des)
    private TextView view_nodata_des;
    @InjectView(id = R.id.view_nodata_layer)
    private LinearLayout view_nodata_layer;
    @InjectView(id = R.id.home_top_right_point)
    private ImageView cartPoint;
    @InjectView(click = "btnClick", id = R.id.gooddetails_mengban)
    private ImageView mengban;

    /**
     * Sort tab views indexed in step with order and orderName; filled in init, where showTv3 is
     * added at both index 2 and index 3 so the price tab serves two sort orders.
     */
    private ArrayList<EduSohoIconTextView> tv = new ArrayList<EduSohoIconTextView>();
    private ReverseRegisterNetworkHelper networkHelper;
    private SearchAdapter adapter;
    private List<MCategoryList> categoryList;

    /**
     * Page size sent with every search request.
     */
    private int per_page = 20;
    /**
     * Index of the active sort into order, orderName and tv; values 2 and 3 are the two directions
     * of the price tab.
     */
    private int orderID = 0;
    /**
     * Sort keys sent to the server, chosen by orderID.
     */
    private String[] order = {
            "default", "sale_num", "price_up", "price_down", "new_goods"
    };
    private ArrayList<String> orderName = new ArrayList<String>();
    /**
     * Category passed to every search; read from the CATEGORY_ID extra, or -1 when the extra is
     * absent.
     */
    private int category_id = -1;
    /**
     * Last parsed search page; its current_page drives load-more and getCanAddMore compares it
     * with pages.
     */
    private MCategoryMain main;
    /**
     * True while results are shown, false while the user is editing; showSearch() lays out the
     * screen from this flag.
     */
    private boolean showSearch = false;
    /**
     * Current query; kept in step with the edit field by EditChangedListener and set directly by
     * history and tag taps.
     */
    private String spn_name;
    /**
     * "No more" footer, inflated once by showFootView and added to or removed from the result
     * list.
     */
    private View footViewLayer;
    /**
     * Server time from the last search response, passed to the result adapter with the list.
     */
    private String serverTIme;
    /**
     * When true, the cancel button closes the screen instead of returning to the results; cleared
     * by each successful search.
     */
    private boolean firstBackFinish = false;

    /**
     * Used only to derive keyHeight.
     */
    private int screenHeight = 0;
    /**
     * A layout change larger than this many pixels is read as the soft keyboard opening or
     * closing.
     */
    private int keyHeight = 0;
    /**
     * Recent queries, newest first; persisted as one comma-joined preference string.
     */
    private ArrayList<String> historyList = new ArrayList<String>();
    private SearchLishiAdapter searchAdapter;
    /**
     * Set for page-1 searches: the next response replaces categoryList instead of appending, and
     * the list scrolls back to the top.
     */
    private boolean refresh = false;
    private boolean showMore = false;
    /**
     * Add-to-cart popup; replaced on each showToastBuyView and detached in onDestroy.
     */
    GoodsDetailsToastBuy buyView;
    /**
     * One entry per SKU attribute of goodsDetails, holding the preselected value id or an empty
     * string.
     */
    private ArrayList<GoodsDetailsChoseItem> choseItem;
    private MGoodDetailsMain goodsDetails;
    /**
     * Pixel gap to the right of each hot-word tag in SetTags.
     */
    final int itemMargins = 30;
    /**
     * Pixel gap above each extra row of tags, also reserved with every tag's width when fitting a
     * row.
     */
    final int lineMargins = 20;

    /**
     * Reuses one dialog and only changes its message, so repeated calls do not stack dialogs.
     */
    private void showProgress(String msg) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.setMessage(msg);
        _progressDialog.showProgress();
    }

    /**
     * Switches to the edit view and shows the history block only when history is not empty. When
     * there are more than 15 entries, one call drops only the last (oldest) one, so 16 entries
     * become 15. The adapter is created once and later given the list again, and the list is then
     * resized to show all rows.
     */
    private void showEmptyView() {
        view_search_baseview.setVisibility(View.VISIBLE);
        view_search_showview.setVisibility(View.INVISIBLE);
        if (historyList.size() == 0) {
            searchHistoryName.setVisibility(View.INVISIBLE);
            search_clean.setVisibility(View.INVISIBLE);
            search_clean_line.setVisibility(View.INVISIBLE);
        } else {
            searchHistoryName.setVisibility(View.VISIBLE);
            search_list.setVisibility(View.VISIBLE);
            search_clean.setVisibility(View.VISIBLE);
            search_clean_line.setVisibility(View.VISIBLE);
            if (historyList.size() > 15) {
                historyList.remove(historyList.size() - 1);
            }
            if (searchAdapter == null) {
                searchAdapter = new SearchLishiAdapter(this, historyList);
                search_list.setAdapter(searchAdapter);
            } else {
                searchAdapter.setChose(historyList);
            }
            setListViewHeight(search_list);
        }
    }

    /**
     * Sizes the list to its full content so every row is shown without inner scrolling: the height
     * of each measured row plus the dividers between rows. With 3 rows of 40 px and a 1 px divider
     * the height becomes 3*40 + 1*2 = 122. The adapter must already be set; showEmptyView calls
     * this only when history is not empty.
     */
    private void setListViewHeight(ListView lv) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = lv.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, lv);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight
                + (lv.getDividerHeight() * (listAdapter.getCount() - 1));
        lv.setLayoutParams(params);
        lv.requestLayout();
    }

    /**
     * Wires views and listeners and reads the intent extras. tv and orderName must be filled
     * before showChosed, which indexes both lists by position.
     */
    private void init() {
        // showTv3 is added twice so that indexes 2 and 3, the price-up and price-down sorts, both
        // map to the price tab.
        tv.add(showTv1);
        tv.add(showTv2);
        tv.add(showTv3);
        tv.add(showTv3);
        tv.add(showTv4);
        // Labels in the same order as the order array; entries 2 and 3 are icon glyphs for the
        // price direction.
        orderName.add("默认");
        orderName.add("销量");
        orderName.add(getString(R.string.icon_xiangshang));
        orderName.add(getString(R.string.icon_xiangxia));
        orderName.add("新品");
        view_nodata_des.setText("暂无相关商品");
        // Both gesture listeners point back to this activity's onRefresh and onLoadMore.
        mRefreshLayout.setOnPushLoadMoreListener(this);
        mRefreshLayout.setOnPullRefreshListener(this);
        initRefreshLayer(true);

        actualListView.setOnItemClickListener(this);
        // Must exist before onCreate requests hot words, and before any search.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);

        // 如果直接跳转到搜索，需要获取分类ID和分类名称
        category_id = getIntent().getIntExtra("CATEGORY_ID", -1);
        spn_name = getIntent().getStringExtra("SPN_NAME");
        // Paints the tabs for the default order without sending a search.
        showChosed(false);
        // With no preset query the field shows a hint, taken from the runtime search word when one
        // exists. firstBackFinish is set so that cancel closes the screen.
        if (spn_name == null || "".equals(spn_name)) {
            spn_name = "";
            if (RunTimeData.getInstance() != null
                    && RunTimeData.getInstance().getSearchWord() != null
                    && RunTimeData.getInstance().getSearchWord().getInput_word() != null) {
                search.setHint(RunTimeData.getInstance().getSearchWord().getInput_word());
            } else {
                search.setHint(" " + getString(R.string.search_moren));
            }
            firstBackFinish = true;
        } else {
            search.setText(spn_name);
        }

        leftTv.setText(R.string.icon_back);
        leftTv.setTextSize(20);
        leftTv.setVisibility(View.VISIBLE);
        rightTv.setText(R.string.icon_cart);
        rightTv.setTextSize(20);
        rightTv.setVisibility(View.VISIBLE);
        rightTv_ex.setText(R.string.search);
        rightTv_ex.setTextSize(15);
        rightTv_ex.setVisibility(View.VISIBLE);
        // 显示搜索内容
        showSearch();
        // 获取屏幕高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度
        // For example, a 1920 px tall screen gives a 640 px threshold.
        keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的1/3
        setEditListener();
        search_list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Tapping a history row searches that entry and switches to results.
                serchByName(historyList.get(position));
            }
        });
        search.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isOpen = false;
                // 获取输入法打开的状态
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The cursor is shown only when the input method reports that the keyboard was
                // opened. Returning false lets the EditText still handle the touch.
                isOpen = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                if (isOpen) {
                    search.setCursorVisible(true);
                }
                return false;
            }
        });

        // 滚动监听
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The back-to-top button appears once the first visible row index is 3 or more.
                if (firstVisibleItem > 2) {
                    backTop.setVisibility(View.VISIBLE);
                } else {
                    backTop.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Only the keyboard's search action is consumed. It hides the keyboard, searches page 1 with
     * the trimmed text and switches to the results view; other actions return false and keep their
     * default handling.
     */
    private void setEditListener() {
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            // 隐藏软键盘
                        }
                        spn_name = search.getText().toString().trim();
                        search(1, category_id, spn_name);
                        result = true;
                        showSearch = true;
                        showSearch();
                        break;
                    default:
                        break;
                }
                return result;
            }
        });
        // Keeps spn_name in step with every edit, so button-triggered searches use the current
        // text.
        search.addTextChangedListener(new EditChangedListener());
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are empty.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            spn_name = s.toString().trim();
        }
    }

    /**
     * Any exception from the input method service is printed and ignored.
     */
    private void hiddenSoftinput() {
        try {
            InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);
                // 隐藏软键盘
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keyboard detection in onLayoutChange depends on this listener on the root view.
        rootView.addOnLayoutChangeListener(this);
        MobclickAgent.onResume(this);
        // The cart badge is refreshed only in results mode; edit mode keeps it hidden.
        if (showSearch) {
            showCartNum();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Lays out one of the two modes from the showSearch flag. Edit mode shows the base view, turns
     * the right buttons into cancel and search, and hides the cart badge. Results mode shows the
     * result view, turns rightTv_ex into the cart icon, hides cancel and hides the no-data view
     * until initDataBack decides again.
     */
    private void showSearch() {
        search.setVisibility(View.VISIBLE);
        title.setVisibility(View.INVISIBLE);
        if (!showSearch) {
            showEmptyView();
            rightTv.setText("取消");
            rightTv.setTextSize(15);
            rightTv_ex.setText("搜索");
            rightTv_ex.setTextSize(15);
            rightTv.setVisibility(View.VISIBLE);
            cartPoint.setVisibility(View.INVISIBLE);
        } else {
            view_search_showview.setVisibility(View.VISIBLE);
            view_search_baseview.setVisibility(View.INVISIBLE);
            rightTv_ex.setText(getResources().getString(R.string.icon_cart));
            rightTv_ex.setTextSize(25);
            rightTv.setVisibility(View.INVISIBLE);
            showCartNum();
            view_nodata_layer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends one search page. A page-1 call marks the response as a refresh. An empty query falls
     * back to the runtime default search word. A non-empty query is moved to the front of history
     * without duplicates and saved, so searching "b" in ["a","b","c"] gives ["b","a","c"]. The
     * field is rewritten with the query, the cursor is moved to its end, and the progress dialog
     * stays up until a callback dismisses it.
     */
    private void search(int page, int category_id, String spn_name) {
        String s = spn_name.trim();
        hiddenSoftinput();
        if (page == 1) {
            refresh = true;
        }
        // The fallback uses getWord, not the input_word shown as the hint in init.
        if (s.equals("") && RunTimeData.getInstance() != null
                && RunTimeData.getInstance().getSearchWord() != null) {
            s = RunTimeData.getInstance().getSearchWord().getWord();
        }
        if (s != null && !"".equals(s)) {
            for (int i = 0; i < historyList.size(); i++) {
                if (historyList.get(i).equals(s)) {
                    historyList.remove(i);
                    break;
                }
            }
            historyList.add(0, s);
            saveSearchHistory();
        }
        search.setText(s);
        CharSequence text = search.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            // Puts the cursor at the end of the rewritten text.
            Selection.setSelection(spanText, text.length());
        }
        NetWorkFun.getInstance().getCategorySearch(networkHelper, page, per_page, category_id, "",
                s, order[orderID], null);
        showProgress("");
    }

    /**
     * Stores at most the first 15 entries, each followed by a comma, such as "b,a,c,".
     * getSearchHistory splits on commas, and String.split drops trailing empty strings, so the
     * final comma adds no empty entry.
     */
    private void saveSearchHistory() {
        int lenth = 15;
        StringBuffer historyBuffer = new StringBuffer();
        if (historyList.size() <= 15) {
            lenth = historyList.size();
        }
        for (int i = 0; i < lenth; i++) {
            historyBuffer.append(historyList.get(i));
            if (i != lenth) {
                historyBuffer.append(",");
            }
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("SEARCH_HISTORY",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("SEARCH_NAME", historyBuffer.toString());
        editor.commit();
    }

    /**
     * Clearing happens only after the user confirms; cancel simply closes the dialog.
     */
    private void sureToDeleteHistory() {
        new AlertDialog.Builder(this).setTitle("确定清除历史记录吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanSearchHistory();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Writes an empty string, which getSearchHistory treats as no history, then empties the
     * in-memory list and hides the history block.
     */
    private void cleanSearchHistory() {
        SharedPreferences mySharedPreferences = getSharedPreferences("SEARCH_HISTORY",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("SEARCH_NAME", "");
        editor.commit();
        historyList.clear();
        searchHistoryName.setVisibility(View.INVISIBLE);
        search_clean.setVisibility(View.INVISIBLE);
        search_clean_line.setVisibility(View.INVISIBLE);
        search_list.setVisibility(View.INVISIBLE);
    }

    /**
     * Appends the saved entries to historyList in stored order, newest first. It runs once in
     * onCreate, before init shows the history.
     */
    private void getSearchHistory() {
        SharedPreferences sharedPreferences = getSharedPreferences("SEARCH_HISTORY",
                Activity.MODE_PRIVATE);
        String history = sharedPreferences.getString("SEARCH_NAME", "");
        if (!"".equals(history)) {
            String[] temp = history.split(",");
            for (int i = 0; i < temp.length; i++) {
                historyList.add(temp[i]);
            }
        }
    }

    /**
     * Colours the active tab red and the others grey. Because tv holds showTv3 at both index 2 and
     * 3, the loop writes the price tab twice and index 3 wins. The block after the loop rewrites
     * the active price direction's glyph and colour onto that tab. With search true it also
     * re-runs page 1 with the new order.
     */
    private void showChosed(boolean search) {
        for (int i = 0; i < tv.size(); i++) {
            tv.get(i).setText(orderName.get(i));
            if (i == orderID) {
                tv.get(i).setTextColor(getResources().getColor(R.color.buy_red));
            } else {
                tv.get(i).setTextColor(Color.rgb(102, 102, 102));
            }
        }
        if (orderID == 2 || orderID == 3) {
            tv.get(orderID).setText(orderName.get(orderID));
            tv.get(orderID).setTextColor(getResources().getColor(R.color.buy_red));
        }
        if (search) {
            refresh = true;
            search(1, category_id, spn_name);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initRefreshLayer(boolean canRefresh) {

    }

    /**
     * Order matters: history is loaded before init so that init's edit view can show it, and init
     * creates networkHelper before the hot-word request. A non-empty SEARCH_NAME extra starts a
     * search right away; otherwise the keyboard is requested after an 800 ms delay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSearchHistory();
        init();
        NetWorkFun.getInstance().getHotWorks(networkHelper);
        // 获取焦点
        search.requestFocus();
        search.setFocusable(true);
        String thisSearchName = getIntent().getStringExtra("SEARCH_NAME");
        if (thisSearchName != null && !"".equals(thisSearchName)) {
            spn_name = thisSearchName;
            search(1, category_id, spn_name);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(search, 0);
                }
            }, 800);
        }
    }

    /**
     * Handles every view whose injection names btnClick, branching on the view id.
     */
    public void btnClick(View v) {
        if (v.getId() == leftTv.getId()) {
            hiddenSoftinput();
            finish();
        } else if (v.getId() == rightTv.getId()) {
            showSearch = true;
            if (firstBackFinish) {
                finish();
            } else {
                hiddenSoftinput();
                firstBackFinish = false;
                showSearch();
            }
        } else if (v.getId() == rightTv_ex.getId()) {
            if (showSearch) {
                Intent intent = new Intent();
                intent.setClass(this, CartActivity.class);
                startActivity(intent);
            } else {
                firstBackFinish = true;
                search(1, category_id, spn_name);
                showSearch = true;
                showSearch();
            }
        } else if (v.getId() == showTv1.getId()) {
            orderID = 0;
            showChosed(true);
        } else if (v.getId() == showTv2.getId()) {
            orderID = 1;
            showChosed(true);
        } else if (v.getId() == showTv3.getId()) {
            if (orderID == 2) {
                orderID = 3;
            } else {
                orderID = 2;
            }
            showChosed(true);
        } else if (v.getId() == showTv4.getId()) {
            orderID = 4;
            showChosed(true);
        } else if (v.getId() == search_clean.getId()) {
            sureToDeleteHistory();
        } else if (v.getId() == R.id.ivMsgChatIn) {
            // Opens chat through ComFunc.intoChat.
            ComFunc.intoChat(this);
        } else if (v.getId() == backTop.getId()) {
            if (actualListView != null) {
                // Jumps to row 0 and hides the button until scrolling shows it again.
                actualListView.setSelectionFromTop(0, 0);// 回到顶部
                backTop.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_search_main;
    }

    /**
     * The footer is added after all items, so its position equals categoryList.size(); the bounds
     * check lets only real goods open the details screen with their SPU id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < categoryList.size()) {
            Intent intent = new Intent();
            intent.setClass(this, GoodsDetailsActivity.class);
            intent.putExtra("SPU_ID", String.valueOf(categoryList.get(position).getSpu_id()));
            startActivity(intent);
        }
    }

    /**
     * Pull-down reloads page 1, which replaces the list when the response arrives.
     */
    @Override
    public void onRefresh() {
        LogUtils.i("cccc", "onPullDownToRefresh");
        refresh = true;
        search(1, category_id, spn_name);
    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean canRefresh) {

    }

    /**
     * Asks for the page after main's current page. Nothing is sent until at least one search
     * response has set main.
     */
    @Override
    public void onLoadMore() {
        LogUtils.i("cccc", "onPullUpToRefresh");
        showMore = true;
        if (main != null && spn_name != null) {
            search(main.getCurrent_page() + 1, category_id, spn_name);
        }
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean bHasPushUpEnableLoadMore) {

    }

    /**
     * True when no page has loaded yet or the current page is not the last. For example, page 2 of
     * 5 gives true and page 5 of 5 gives false.
     */
    private boolean getCanAddMore() {
        if (main == null || main.getCurrent_page() != main.getPages()) {
            return true;
        } else {
            return false;
        }
    }

    private MHotWorks mHotWorks;

    /**
     * Parses the hot-word payload and rebuilds the tag rows. Any exception, from parsing or from
     * layout, is printed and the tags are left as they were.
     */
    private void getHotWorks(String json) {
        try {
            mHotWorks = new MHotWorks();
            JSONObject dataJson = new JSONObject(json);
            mHotWorks = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), mHotWorks.getClass());
            SetTags(view_add_layer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A search failure clears the refresh flag, stops both gesture indicators and shows the server
     * message. An add-cart failure shows the server message, or a fixed retry message when it is
     * empty. The progress dialog is dismissed for every tag.
     */
    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (tag.equals(NetWorkFun.TAG_SEARCH)) {
            if (refresh) {
                refresh = false;
            }
            LogUtils.log("搜索失败");
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }
            T.showBaseErrorShortByDex(this, errorMessage);
        } else if (tag.equals(NetWorkFun.TAG_ADD_CART)) {
            if (errorMessage == null || "".equals(errorMessage)) {
                T.showBaseErrorShortByDex(this, "添加购物车失败,请重试");
            } else {
                T.showBaseErrorShortByDex(this, errorMessage);
            }
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Merges a parsed page into categoryList: the first response sets it, a refresh replaces it,
     * and any other response appends the new goods (load-more). When parsing fails, the new empty
     * object is returned and categoryList is unchanged.
     */
    private MCategoryMain getCategoryAll(String json) {
        MCategoryMain all = new MCategoryMain();
        try {
            JSONObject dataJson = new JSONObject(json);
            all = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), all.getClass());

            if (categoryList == null) {
                // categoryList becomes the parsed object's own list, so later appends add to that
                // same list.
                categoryList = all.getGoods();
            } else if (refresh) {
                categoryList = all.getGoods();
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (mRefreshLayout.isLoadMore()) {
                    mRefreshLayout.setLoadMore(false);
                }
                initRefreshLayer(true);
            } else {
                for (int i = 0; i < all.getGoods().size(); i++) {
                    categoryList.add(all.getGoods().get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * 添加底部
     */
    private void showFootView(boolean show) {
        // The footer is inflated once and reused on later calls.
        if (footViewLayer == null) {
            footViewLayer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_nomore, null);
            footViewLayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("AAAA", "NO MORE");
                }
            });
        }
        if (footViewLayer == null) {
            return;
        }
        if (show) {
            // Removing the footer before adding it keeps it from being added twice. It is added
            // back only when there are results.
            actualListView.removeFooterView(footViewLayer);
            if (categoryList != null && categoryList.size() > 0) {
                actualListView.addFooterView(footViewLayer);
            }
        } else {
            actualListView.removeFooterView(footViewLayer);
        }
    }

    /**
     * Hands categoryList to the adapter, creating the adapter only once. An empty list shows the
     * no-data view with no footer. A non-empty list shows the "no more" footer only when the last
     * page has loaded. categoryList must already be set by getCategoryAll.
     */
    private void initDataBack() {
        if (adapter == null) {
            adapter = new SearchAdapter(this, categoryList, serverTIme, this, false);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setList(categoryList, serverTIme);
        }

        if (categoryList.size() == 0) {
            view_nodata_layer.setVisibility(View.VISIBLE);
            showFootView(false);
            initRefreshLayer(false);
        } else {
            view_nodata_layer.setVisibility(View.INVISIBLE);
            if (getCanAddMore()) {
                showFootView(false);
            } else {
                showFootView(true);
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
        if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom) > keyHeight) {
            // 键盘弹起的处理
            showSearch = false;
            showSearch();
            search_clean.setVisibility(View.INVISIBLE);
            search_clean_line.setVisibility(View.INVISIBLE);
        } else if ((oldBottom != 0 && bottom != 0) && (bottom - oldBottom) > keyHeight) {
            // 键盘收回的处理
            if (historyList.size() > 0) {
                search_clean.setVisibility(View.VISIBLE);
                search_clean_line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lays the hot words out as wrapping rows of tags. Each tag's width is its text measured with
     * a Paint at the tag's text size, plus the text view's compound paddings. A tag stays on the
     * current row while the remaining width exceeds that width plus lineMargins. Otherwise the
     * row's last tag loses its right margin and a new row with a top margin starts at full width.
     * After each tag the remaining width drops by width + lineMargins, rounded, and then by
     * itemMargins: from 1000, a 200 px tag leaves 1000 - 220 - 30 = 750. mHotWorks must already be
     * parsed.
     */
    private void SetTags(LinearLayout mLinearTag) {
        mLinearTag.removeAllViews();
        int mLinearTagMaxWigth = RunTimeData.getInstance().getmScreenWidth() - mLinearTag.getPaddingRight() - mLinearTag.getPaddingLeft();
        int currentLineMaxWidth = mLinearTagMaxWigth;
        ViewGroup currentWordViewLine;
        LayoutInflater inflater = this.getLayoutInflater();
        // This inflated tag is used only to read its text size and paddings; it is never added to
        // the layout.
        View view = inflater.inflate(R.layout.item_tag, null);
        TextView entityName = (TextView) view.findViewById(R.id.item_tag_name);
        Paint paint = new Paint();
        final int horizontalPaddings = entityName.getCompoundPaddingLeft() + entityName.getCompoundPaddingRight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, itemMargins, 0);
        paint.setTextSize(entityName.getTextSize());
        // The first row has no top margin; later rows use paramsline.
        currentWordViewLine = new LinearLayout(this);
        LinearLayout.LayoutParams pars = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currentWordViewLine.setLayoutParams(pars);
        ((LinearLayout) currentWordViewLine).setOrientation(LinearLayout.HORIZONTAL);
        mLinearTag.addView(currentWordViewLine);
        LinearLayout.LayoutParams paramsline = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsline.setMargins(0, lineMargins, 0, 0);
        for (int i = 0; i < mHotWorks.getHot_words().size(); i++) {
            final String text = mHotWorks.getHot_words().get(i);
            float textLength = paint.measureText(text) + horizontalPaddings; // 该条目的总宽度
            if (currentLineMaxWidth > textLength + lineMargins) {
                addItemView(inflater, currentWordViewLine, params, text, i);
            } else {
                resetTextViewMarginsRight(currentWordViewLine);
                currentWordViewLine = new LinearLayout(this);
                currentWordViewLine.setLayoutParams(paramsline);
                ((LinearLayout) currentWordViewLine).setOrientation(LinearLayout.HORIZONTAL);
                addItemView(inflater, currentWordViewLine, params, text, i);
                currentLineMaxWidth = mLinearTagMaxWigth;
                mLinearTag.addView(currentWordViewLine);
            }
            // 当前行剩余宽度
            float realLenth = (textLength + lineMargins);
            currentLineMaxWidth = (int) (currentLineMaxWidth - realLenth + 0.5f);
            currentLineMaxWidth = currentLineMaxWidth - itemMargins;
        }
    }

    /**
     * Gives the row's last child plain wrap-content params, which removes the itemMargins gap on
     * the right of that child. The row must already have a child.
     */
    private void resetTextViewMarginsRight(ViewGroup currentWordViewLine) {
        View tempTextView = currentWordViewLine.getChildAt(currentWordViewLine
                .getChildCount() - 1);
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tempTextView.setLayoutParams(Params);
    }

    /**
     * Each tag is a freshly inflated view added with the shared params. A tap searches its text.
     */
    private void addItemView(LayoutInflater inflater, ViewGroup currentWordViewLine, LayoutParams params, final String text, final int position) {
        View viewItem = inflater.inflate(R.layout.item_tag, null);
        TextView tvItem = (TextView) viewItem.findViewById(R.id.item_tag_name);
        tvItem.setSelected(false);
        tvItem.setText(text);
        viewItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                serchByName(text);
            }
        });
        currentWordViewLine.addView(viewItem, params);
    }

    /**
     * Sets the query, searches page 1 and switches to results mode; shared by history rows and
     * hot-word tags.
     */
    private void serchByName(String name) {
        spn_name = name;
        search(1, category_id, spn_name);
        showSearch = true;
        showSearch();
    }

    /**
     * Detaches this activity from the adapter and the popup so they no longer call back into it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.removeListener();
        }
        if (buyView != null) {
            buyView.setOnGoodsViewListener(null);
        }
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // Search success: firstBackFinish is cleared so cancel returns to the results. Server time
        // is stored before initDataBack passes it on. getCategoryAll reads refresh before it is
        // cleared below. A refresh then scrolls to the top. The load-more listener stays attached
        // only while more pages remain.
        if (tag.equals(NetWorkFun.TAG_SEARCH)) {
            LogUtils.log("搜索成功");
            firstBackFinish = false;
            serverTIme = data.getServer_time();
            main = getCategoryAll(data.getData());
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            if (showMore) {
                showMore = false;
            }
            showSearch = true;
            showSearch();
            initDataBack();
            if (refresh) {
                refresh = false;
                actualListView.setSelection(0);
            }
            search.setCursorVisible(false);
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }
            if (getCanAddMore()) {
                mRefreshLayout.setOnPushLoadMoreListener(this);
            } else {
                mRefreshLayout.setOnPushLoadMoreListener(null);
            }
        } else if (tag.equals(NetWorkFun.TAG_HOT_SEARCH)) {
            getHotWorks(data.getData());
        } else if (tag.equals(NetWorkFun.TAG_GOODS_DETAILS)) {
            goodsDetails = getMGoodsDetails(data.getData());
            if (!goodsDetails.getGoods().isOn_sale()) {
                T.showShort(MainSearchActivity.this, "商品已下架");
            } else if (goodsDetails.getGoods().getStock_num() <= 0) {
                T.showShort(MainSearchActivity.this, "商品已售罄");
            } else if (Boolean.FALSE.equals(goodsDetails.getCan_add_to_cart())) {
                T.showShort(MainSearchActivity.this, "此商品不支持加入购物车");
            } else if (goodsDetails.getActivity() != null
                    && goodsDetails.getActivity().getAct_type().equals("restricted")) {
                if (goodsDetails.getActivity().getCan_buy_num() <= 0) {
                    T.showShort(MainSearchActivity.this, "此商品不支持加入购物车");
                } else {
                    setSKULData();
                    showToastBuyView();
                }
            } else if (goodsDetails.getActivity() != null
                    && goodsDetails.getActivity().getAct_type().equals("time_limit")) {
                setSKULData();
                showToastBuyView();
            } else {
                goodsDetails.setActivity(null);
                goodsDetails.setTempActivity(null);
                setSKULData();
                showToastBuyView();
            }
        } else if (tag.equals(NetWorkFun.TAG_ADD_CART)) {
            T.showShort(MainSearchActivity.this, "添加购物车成功");
            if (buyView != null) {
                if (buyView.isShowing()) {
                    buyView.disMisPopwindow();
                }
            }
            // 更新购物车点点点
            if (User.getInstance() != null) {
                User.getInstance().setCart_num(User.getInstance().getCart_num() + 1);
                showCartNum();
            }
        }
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Parses goods details and copies is_collected from the optional "user" object onto the goods.
     * On failure it shows a generic error and returns an empty object.
     */
    private MGoodDetailsMain getMGoodsDetails(String json) {
        MGoodDetailsMain home = new MGoodDetailsMain();
        try {
            JSONObject dataJson = new JSONObject(json);
            home = NetWorkFun.getInstance().fromJsonDate(dataJson.toString(), home.getClass());
            if (new JSONObject(json).has("user")) {
                MGoodsDetailsUser detailUser = new MGoodsDetailsUser();
                detailUser = NetWorkFun.getInstance().fromJsonDate(new JSONObject(json)
                        .getJSONObject("user").toString(), detailUser.getClass());
                home.getGoods().setIs_collected(detailUser.isIs_collected());
            }
        } catch (Exception e) {
            e.printStackTrace();
            T.showBaseErrorShort(this);
        }
        return home;
    }

    /**
     * Builds one selection per SKU attribute. An attribute with exactly one value is preselected;
     * others start empty. For example, colour [red] and size [S, M] give colour set to red's
     * val_id and size set to "".
     */
    private void setSKULData() {
        if (choseItem == null) {
            choseItem = new ArrayList<GoodsDetailsChoseItem>();
        } else {
            choseItem.clear();
        }
        for (int i = 0; i < goodsDetails.getGoods().getSku_attrs().size(); i++) {
            choseItem.add(new GoodsDetailsChoseItem());
            choseItem.get(i).setAttr_id(((MGoodsDetailsSkuAttrs) goodsDetails.getGoods().getSku_attrs().get(i)).getAttr_id());
            // 只有一个可选值时默认选中
            if (goodsDetails.getGoods().getSku_attrs().get(i) != null &&
                    ((MGoodsDetailsSkuAttrs) goodsDetails.getGoods().getSku_attrs().get(i)).getValues().size() == 1) {
                choseItem.get(i).setVal_id(((MGoodsDetailsSkuAttrsValues) ((MGoodsDetailsSkuAttrs) goodsDetails.getGoods()
                        .getSku_attrs().get(i)).getValues().get(0)).getVal_id());
            } else {
                choseItem.get(i).setVal_id("");
            }
        }
    }

    /**
     * Any open popup is dismissed and replaced with a new one built from the current goodsDetails
     * and choseItem. The dimming mask is shown until onDismis hides it.
     */
    private void showToastBuyView() {
        if (goodsDetails.getGoods().isOn_sale() == false) {
            T.showShort(MainSearchActivity.this, "该商品已下架");
        } else {
            if (buyView != null) {
                if (buyView.isShowing()) {
                    buyView.disMisPopwindow();
                }
                buyView = null;
            }
            buyView = new GoodsDetailsToastBuy(MainSearchActivity.this, MainSearchActivity.this, goodsDetails, choseItem, this);
            buyView.setOnGoodsViewListener(this);
            buyView.setFocusable(true);
            buyView.setFromCartPintuan(false);
            buyView.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, 1, choseItem, 1);
            mengban.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismis(ArrayList<GoodsDetailsChoseItem> choseItem, int choseNum) {
        mengban.setVisibility(View.GONE);
    }

    @Override
    public void onAddToCart(String goods_id, int goods_number, MCartList cartList, String goods_sn) {
        sendAddCart(goods_id, goods_number, goods_sn);
    }

    @Override
    public void onClickToBuy(String goods_id, int goods_number, int spellNum, String goodsSN, int type) {

    }

    /**
     * True only when the loaded goods have an activity of type restricted; every link in the chain
     * is null-checked first.
     */
    private boolean doesSaleGood() {
        boolean SaleGood = false;
        if (goodsDetails != null &&
                goodsDetails.getActivity() != null &&
                goodsDetails.getActivity().getAct_type() != null &&
                goodsDetails.getActivity().getAct_type().equals("restricted")) {
            SaleGood = true;
        }
        return SaleGood;
    }

    /**
     * Restricted goods are sent only when doesCanBuyBySall allows it; other goods are sent
     * directly. Either path shows progress until the add-cart callback dismisses it.
     */
    private void sendAddCart(String goods_id, int goods_number, String goods_sn) {
        if (doesSaleGood()) {
            if (doesCanBuyBySall()) {
                NetWorkFun.getInstance().addCart(networkHelper, goods_id, goods_number, goods_sn);
                showProgress("正在添加购物车");
            }
        } else {
            NetWorkFun.getInstance().addCart(networkHelper, goods_id, goods_number, goods_sn);
            showProgress("正在添加购物车");
        }
    }

    /**
     * For restricted goods, a logged-in user gives true; both user_type branches set true. Without
     * login it shows a message, opens Login with request code 1211 and the CURRENT_FINISH extra,
     * and returns false.
     */
    private boolean doesCanBuyBySall() {
        boolean canSale = false;
        if (doesSaleGood()) {
            if (User.getInstance() != null && User.getInstance().isLogin()) {
                if (goodsDetails.getActivity().getUser_type().equals("common")) {
                    canSale = true;
                } else {
                    canSale = true;
                }
            } else {
                T.showBaseErrorShortByDex(this, "您未登录，请先登录");
                Intent intent = new Intent();
                intent.setClass(this, Login.class);
                intent.putExtra("CURRENT_FINISH", true);
                startActivityForResult(intent, 1211);
            }
        }
        return canSale;
    }

    /**
     * The badge is shown only when a user exists and the cart count is above zero.
     */
    private void showCartNum() {
        if (User.getInstance() != null && User.getInstance().getCart_num() > 0) {
            cartPoint.setVisibility(View.VISIBLE);
        } else {
            cartPoint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClickToCart(int position, String spuId) {
        NetWorkFun.getGoodsDetails(networkHelper, spuId, null, "");
    }
}
