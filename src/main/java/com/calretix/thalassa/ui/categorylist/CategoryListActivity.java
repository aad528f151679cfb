/*
 * Runs a two-pane category browser: the left list holds the top-level categories and the right
 * list shows the child groups of the selected one, each group with tappable tags. onCreate
 * registers this activity as the network helper's listener, sets the cart dot and search hint,
 * requests the category list and shows a progress dialog. onDataChanged parses the reply into
 * mCategoryListAll and calls initDataBack, which builds or refreshes both adapters for
 * currentPosition. A left-row tap only changes currentPosition and calls initDataBack again, and a
 * tag tap opens a category search screen.
 */
package com.calretix.thalassa.ui.categorylist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.ComProgressDialog;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.categorylist.MCategoryListAll;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.search.MainSearchActivity;
import com.calretix.thalassa.ui.search.MainSearchCategoryActivity;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import org.json.JSONObject;

/**
 * 商品分类列表页
 */
public class CategoryListActivity extends BaseActivity implements UIDataListener<MResponse>, CategoryListRightAdapter.OnTagClickListener, AdapterView.OnItemClickListener {

    @InjectView(id = R.id.act_cl_left_list)
    private ListView leftList;
    @InjectView(id = R.id.act_cl_right_list)
    private ListView rightList;
    @InjectView(id = R.id.act_cl_right_null)
    private LinearLayout noDataLayout;

    @InjectView(id = R.id.view_tl_left_layout)
    private RelativeLayout view_tl_left_layout;

    /**
     * The click attribute names btnClick as the handler, so that method's name and this string
     * must stay the same.
     */
    @InjectView(click = "btnClick", id = R.id.home_top_left)
    private EduSohoIconTextView back;
    @InjectView(click = "btnClick", id = R.id.home_top_right)
    private EduSohoIconTextView cart;

    @InjectView(click = "btnClick", id=R.id.home_top_search)
    private EduSohoIconTextView title;
    @InjectView(id = R.id.home_top_right_point)
    private ImageView cartPoint;

    private CategoryListLeftAdapter leftAdapter;
    private CategoryListRightAdapter rightAdapter;
    private MCategoryListAll mCategoryListAll;

    /**
     * Picks the action by comparing the clicked view's id with each injected view's id: back
     * closes the screen, cart opens the cart, and the search bar opens the search screen; any
     * other id does nothing.
     */
    public void btnClick(View view) {
        if (view.getId() == back.getId()) {
            finish();
        } else if (view.getId() == cart.getId()) {
            Intent mintent = new Intent(this, CartActivity.class);
            startActivity(mintent);
        } else if (view.getId() == title.getId()) {
            Intent mintent = new Intent(this, MainSearchActivity.class);
            startActivity(mintent);
        }
    }

    private ReverseRegisterNetworkHelper networkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener has to be registered before the request at the end of onCreate, so that the
        // reply reaches onDataChanged or onErrorHappened.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        // A count of zero or less makes the dot INVISIBLE, which keeps its space in the toolbar.
        if (User.getInstance().getCart_num() > 0) {
            cartPoint.setVisibility(View.VISIBLE);
        } else {
            cartPoint.setVisibility(View.INVISIBLE);
        }
        // Each link of the chain is checked, so a missing search word falls back to the default
        // hint; either way the hint is a space, the search icon string, a space and the text.
        if (RunTimeData.getInstance() != null && RunTimeData.getInstance().getSearchWord() != null && RunTimeData.getInstance().getSearchWord().getInput_word() != null) {
            title.setHint(" " + getString(R.string.icon_search) + " " + RunTimeData.getInstance().getSearchWord().getInput_word());
        } else {
            title.setHint(" " + getString(R.string.icon_search) + " " + getString(R.string.search_moren));
        }
        NetWorkFun.getInstance().sendGetCategoryList(networkHelper);
        // The dialog is dismissed in both callbacks, on success and on error.
        showProgress("");
    }

    /**
     * Index of the selected left category; it starts at 0, so the first category's children show
     * after the first load.
     */
    private int currentPosition = 0;

    /**
     * Needs mCategoryListAll to be set first. An empty top-level list hides the whole left layout
     * and shows the no-data view. Otherwise each adapter is created on the first call and updated
     * on later calls. Example: tapping left row 2 whose children list is empty gives the right
     * adapter that empty list, shows noDataLayout and hides rightList.
     */
    private void initDataBack() {
        if (mCategoryListAll.getCategory_list().size() == 0) {
            view_tl_left_layout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            view_tl_left_layout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            if (leftAdapter == null) {
                // The item listener is set only here, with the adapter, so left-row clicks can
                // only arrive after the data has been loaded.
                leftList.setOnItemClickListener(this);
                leftAdapter = new CategoryListLeftAdapter(this, mCategoryListAll.getCategory_list(), currentPosition);
                leftList.setAdapter(leftAdapter);
            } else {
                leftAdapter.setPosition(currentPosition);
            }
            if (rightAdapter == null) {
                rightAdapter = new CategoryListRightAdapter(this, mCategoryListAll.getCategory_list().get(currentPosition).getChildren(), this);
                rightList.setAdapter(rightAdapter);
            } else {
                rightAdapter.setList(mCategoryListAll.getCategory_list().get(currentPosition).getChildren());
            }
            // The same no-data view covers both an empty category list and a selected category
            // with no children.
            if (mCategoryListAll.getCategory_list().get(currentPosition).getChildren().size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                rightList.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.GONE);
                rightList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentPosition = position;
        initDataBack();
    }

    private ComProgressDialog _progressDialog;

    /**
     * One dialog is created on the first call and reused afterwards.
     */
    private void showProgress(final String bf) {
        if (_progressDialog == null) {
            _progressDialog = new ComProgressDialog(this);
        }
        _progressDialog.setMessage(bf);
        _progressDialog.showProgress();

    }

    private void dismissProgress() {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_categorylist;
    }

    @Override
    public void onDataChanged(MResponse result, Object tag) {
        // Only the category reply is parsed, but the dialog is dismissed whatever the tag is.
        if (tag.equals(NetWorkFun.TAG_GET_CATEGORY)) {
            mCategoryListAll = getCategoryList(result.getData());
            initDataBack();
        }
        dismissProgress();
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String old_date) {
        // On error no view is rebuilt, and mCategoryListAll keeps its earlier value.
        dismissProgress();
    }

    /**
     * Parses the text into a JSONObject and turns it back into a string before mapping it onto
     * MCategoryListAll; text that is not a JSON object throws, and any exception returns the
     * freshly built empty instance.
     */
    private MCategoryListAll getCategoryList(String date) {
        MCategoryListAll m_af = new MCategoryListAll();
        try {
            JSONObject jsonObject = new JSONObject(date);
            m_af = NetWorkFun.getInstance().fromJsonDate(jsonObject.toString(), m_af.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m_af;
    }

    @Override
    public void onTagClick(int id, String titlename) {
        Intent intent = new Intent();
        intent.setClass(this, MainSearchCategoryActivity.class);
        intent.putExtra("TAG_ID", id);
        intent.putExtra("TITLE_NAME", titlename);
        startActivity(intent);
    }
}
