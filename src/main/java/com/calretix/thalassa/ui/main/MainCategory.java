package com.calretix.thalassa.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.custom.PagerSlidingTabStrip;
import com.calretix.thalassa.ui.category.CategoryPagerAdapter;
import com.calretix.thalassa.ui.category.CategoryPopToast;
import com.calretix.thalassa.ui.category.CategoryPopToastListener;
import com.calretix.thalassa.ui.search.MainSearchActivity;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.InjectViewManager;
import com.calretix.thalassa.utils.LogUtils;
import com.calretix.thalassa.utils.RunTimeData;

/**
 * Category screen: a pager of category pages under a tab strip, a sort popup, a search entry and a
 * chat red point.
 */
public class MainCategory extends Fragment implements CategoryPopToastListener {

    int UnreadCount;

    private Activity mActivity;

    private View thisView;

    @InjectView(click = "btnClick", id = R.id.ivMsgChatIn)
    private ImageView ivMsgChatIn;

    @InjectView(click = "btnClick", id = R.id.view_category_main_sort)
    private EduSohoIconTextView sortTv;

    @InjectView(click = "btnClick", id = R.id.category_top_search)
    private EduSohoIconTextView search;

    @InjectView(id = R.id.vRedPoint)
    View vRedPoint;

    @InjectView(id = R.id.category_pager)
    private ViewPager pager;

    @InjectView(id = R.id.category_top)
    private PagerSlidingTabStrip tabs;

    @InjectView(id = R.id.category_mengban)
    private ImageView mengban;

    private CategoryPagerAdapter adapter;

    @InjectView(id = R.id.category_root_view)
    private LinearLayout root_view;

    /**
     * Tab indicator colour, opaque red in ARGB.
     */
    private int currentColor = 0xFFFF0000;

    private int choseItem = 0;
    private int orderID = 0;

    private int fromY = 0;

    private RunTimeData runtime = RunTimeData.getInstance();

    CategoryPopToast toastView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.view_categolary_main, container, false);
        return thisView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the @InjectView fields and their "btnClick" handlers to the inflated view. It must
        // precede init, which uses them.
        InjectViewManager.initInjectedView(this, thisView);
        init();
    }

    private void init() {
        if (runtime != null && runtime.getCatogeries() != null && runtime.getCatogeries().size() > 0) {
            // Starts on the first category's id. The search box shows the stored search word if
            // there is one, otherwise the default hint.
            runtime.setCurrentCategoryID(runtime.getCatogeries().get(0).getId());
            if (runtime.getSearchWord() != null) {
                search.setText(" " + getString(R.string.icon_search) + " " + runtime.getSearchWord().getInput_word());
            } else {
                search.setText(" " + getString(R.string.icon_search) + " " + getString(R.string.search_moren));
            }
        } else {
            search.setText(" " + getString(R.string.icon_search) + " " + getString(R.string.search_moren));
        }
        // Each tab is a quarter of 7/8 of the screen. For example, 1080px gives 945, then 236 per
        // tab after integer division.
        int mainWid = RunTimeData.getInstance().getmScreenWidth() * 7 / 8;
        tabs.setItemWid(mainWid / 4);
        adapter = new CategoryPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // A 4dp gap between pages in pixels, e.g. 8px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // Keeps up to four pages on each side alive, so switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(4);
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(currentColor);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                LogUtils.i("cccc", "onPageSelected==" + index);
                // The page index doubles as the index into the category list, so the pager and
                // list must have the same order and size.
                choseItem = index;
                if (runtime != null) {
                    runtime.setCurrentCategoryID(runtime.getCatogeries().get(choseItem).getId());
                }
                showDes();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Refreshes the red point whenever a "ChatReceiver" broadcast arrives. Priority 5 matters
        // only for ordered broadcasts. It is registered on the activity and unregistered in
        // onDestroy.
        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("ChatReceiver");
        intentFilter.setPriority(5);
        mActivity.registerReceiver(receiver, intentFilter);
    }

    private void showDes() {
        // The adapter always gets the page, the sort order and the category id together.
        adapter.setData(choseItem, orderID, runtime.getCurrentCategoryID());
    }


    @Override
    public void onAttach(Activity activity) {
        // Kept so that init, the popup and the receiver can reach the activity.
        mActivity = activity;
        super.onAttach(activity);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity; any other host makes this cast throw.
        MainActivity parentActivity = (MainActivity)getActivity();
        parentActivity.changeRedPoint(vRedPoint);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private NewMessageBroadcastReceiver receiver;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(receiver!=null){
            mActivity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The popup is built on first use and reused afterwards.
     */
    private void showToastBuyView() {
        if (toastView == null) {
            toastView = new CategoryPopToast(mActivity, mActivity, this);
            toastView.setFocusable(true);
        }

        // Position of the pager on screen, measured once
        if (fromY == 0) {
            // Zero also means "not measured yet", so a pager at y 0 is measured again on every
            // show.
            int[] location = new int[2];
            pager.getLocationOnScreen(location);
            fromY = location[1];
        }

        // Opens the popup at the pager's top with the current sort order and shows the mask. The
        // dismiss callback hides the mask again.
        toastView.showAtLocation(root_view, Gravity.TOP, 0, fromY, orderID);
        mengban.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int index) {
        // The chosen order is kept, so later page changes reuse it.
        orderID = index;
        adapter.setData(choseItem, orderID, runtime.getCurrentCategoryID());
        toastView.disMisPopwindow();
    }

    @Override
    public void dismiss() {
        mengban.setVisibility(View.INVISIBLE);
    }

    public void btnClick(View v) {
        if (v.getId() == sortTv.getId()) {
            showToastBuyView();
        }else if (v.getId() == search.getId()) {
            Intent intent = new Intent();
            intent.setClass(mActivity, MainSearchActivity.class);
            startActivity(intent);
        }
        if(v.getId() == R.id.ivMsgChatIn){
            ComFunc.intoChat(mActivity);
        }
    }


    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
            // If the fragment is no longer attached, getActivity returns null. The exception is
            // swallowed and the broadcast is dropped.
            try {
                MainActivity parentActivity = (MainActivity)getActivity();
                parentActivity.changeRedPoint(vRedPoint);
            }catch (Exception e){

            }
        }
    }


}
