/*
 * Inflates a layout containing a RecyclerView and sets that list up for vlayout once the activity
 * exists. onCreateView keeps the inflated root in thisView. onActivityCreated then injects the
 * @InjectView fields from that root, so it depends on onCreateView having run first.
 */
package com.calretix.thalassa.ui.homev2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseFragment;
import com.calretix.thalassa.utils.InjectViewManager;

public class HomePageV2 extends BaseFragment {

    @InjectView(id = R.id.home_page_recycle)
    private RecyclerView recycle;

    private View thisView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        thisView = inflater.inflate( R.layout.view_homepage_recycle, container, false);
        return thisView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills recycle from thisView; recycle stays null until this call, so it must come before
        // any use of recycle below.
        InjectViewManager.initInjectedView(this, thisView);
        //创建VirtualLayoutManager对象
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        //设置LayoutManager
        recycle.setLayoutManager(layoutManager);

        //设置ViewPool，可以被多个RecyclerView共享
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // The pool is created per fragment here, and only view type 0 is raised to keep up to 20
        // spare views.
        recycle.setRecycledViewPool(viewPool);
        //设置缓存数量
        viewPool.setMaxRecycledViews(0, 20);
    }
}
