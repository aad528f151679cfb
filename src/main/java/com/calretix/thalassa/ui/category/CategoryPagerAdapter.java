/*
 * Supplies the category tabs of a ViewPager: the tab count and titles come from the category list
 * in RunTimeData, and four built-in titles are used while that list is null. Each page is a
 * CategoryView that getItem creates on demand and keeps in viewList. Because of that cache,
 * setData can later push a new order or name filter into a page that already exists. The
 * RunTimeData singleton is fetched again whenever the stored reference is null.
 */
package com.calretix.thalassa.ui.category;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Fallback titles, read by index in getPageTitle; getCount returns their count of 4 whenever
     * the category list is unavailable.
     */
    private final String[] TITLES = {"美妆", "食品", "母婴", "家居"};
    private List<CategoryView> viewList;
    private RunTimeData runtime = RunTimeData.getInstance();

    public CategoryPagerAdapter(FragmentManager mChildFm) {
        super(mChildFm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (runtime == null) {
            runtime = RunTimeData.getInstance();
        }
        if (runtime == null || runtime.getCatogeries() == null) {
            return TITLES[position];
        } else {
            return runtime.getCatogeries().get(position).getName();
        }

    }

    @Override
    public int getCount() {
        if (runtime == null) {
            runtime = RunTimeData.getInstance();
        }
        if (runtime == null || runtime.getCatogeries() == null) {
            return TITLES.length;
        } else {
            return runtime.getCatogeries().size();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The cache is created lazily on the first getItem call, so setData does nothing before
        // then.
        if (viewList == null) {
            viewList = new ArrayList<CategoryView>();
        }
        // Fragments are cached by position. The list is padded with empty slots so that index
        // and position always match.
        if (position < viewList.size() && viewList.get(position) != null) {
            return viewList.get(position);
        } else {
            while (viewList.size() <= position) {
                viewList.add(null);
            }
            // newInstance stores the position in the fragment's arguments, and the page later uses
            // it to look up its category id.
            viewList.set(position, CategoryView.newInstance(position));
            return viewList.get(position);
        }
    }

    public void setData(int position, int orderID, int category_id) {
        if (runtime == null) {
            runtime = RunTimeData.getInstance();
        }
        // Only pages already built by getItem are held in viewList, so the target position must
        // have been created before setData reaches it.
        if (viewList != null) {
            viewList.get(position).setSearch(orderID, category_id);
        }
    }

    public void setData(int position, String spn_name, int orderID, int category_id) {
        if (runtime == null) {
            runtime = RunTimeData.getInstance();
        }
        if (viewList != null) {
            viewList.get(position).setSearch(spn_name, orderID, category_id);
        }
    }
}
