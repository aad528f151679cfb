/*
 * Builds pager pages from the category list held by the RunTimeData singleton, creating all
 * fragments once in the constructor. Each entry's data_type chooses a HaiWaiTaoView, a
 * HaiWaiTaoWeb or a blank Fragment. Titles and the page count read the singleton again on every
 * call and fall back to the fixed TITLES array only when its list is null. getItem returns a new
 * blank Fragment for any position past the built list.
 */
package com.calretix.thalassa.ui.haiwaitao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calretix.thalassa.model.haiwaitao.MHaiWaiTaoCategory;
import com.calretix.thalassa.utils.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class HaiWaiTaoPagerAdapter extends FragmentPagerAdapter {

    private String[] TITLES = {"推荐", "母婴用品", "美妆护肤", "家居用品", "健康"};
    private RunTimeData runtime = RunTimeData.getInstance();
    private List<Fragment> viewList;

    public HaiWaiTaoPagerAdapter(FragmentManager fm) {
        super(fm);
        viewList = new ArrayList<Fragment>();
        // A null list builds no pages, yet getCount then reports TITLES.length (5), so getItem
        // answers every one of those five positions with a blank Fragment.
        List<MHaiWaiTaoCategory> listcate = runtime.getHwtcategory();
        // Only "home", "category" and "web" add a real fragment. Any other data_type adds an empty
        // placeholder so that positions stay aligned with the category titles.
        for (MHaiWaiTaoCategory mHaiWaiTaoCategory : listcate != null ? listcate : new ArrayList<MHaiWaiTaoCategory>()) {
            // data_type must be non-null for each entry, since equals is called on it.
            if (mHaiWaiTaoCategory.getData_type().equals("home")) {
                HaiWaiTaoView haiWaiTaoView = new HaiWaiTaoView().newInstance("", "getHaiWaiTaoHome", null);
                viewList.add(haiWaiTaoView);
            } else if (mHaiWaiTaoCategory.getData_type().equals("category")) {
                ArrayList<String> jsonlist = new ArrayList<String>();
                jsonlist.add(mHaiWaiTaoCategory.getId());
                // Category pages pass the entry's type as the first argument and its id as the
                // only list item.
                HaiWaiTaoView haiWaiTaoView = new HaiWaiTaoView().newInstance(mHaiWaiTaoCategory.getType(), "getHaiWaiTaoCategories", jsonlist);
                viewList.add(haiWaiTaoView);
            } else if (mHaiWaiTaoCategory.getData_type().equals("web")) {
                HaiWaiTaoWeb haiWaiTaoWeb = new HaiWaiTaoWeb().newInstance(mHaiWaiTaoCategory.getUrl(), "web", null);
                viewList.add(haiWaiTaoWeb);
            } else {
                viewList.add(new Fragment());
            }
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(runtime == null) runtime = RunTimeData.getInstance();
        // Indexes the live list directly, so position must be below its current size; the same
        // null check as getCount decides between the list and TITLES.
        return (runtime != null && runtime.getHwtcategory() != null) ? runtime.getHwtcategory().get(position).getName() : TITLES[position];
    }

    @Override
    public int getCount() {
        if(runtime == null) runtime = RunTimeData.getInstance();
        return (runtime != null && runtime.getHwtcategory() != null) ? runtime.getHwtcategory().size() : TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        return position < viewList.size() ? viewList.get(position) : new Fragment();
    }

    public void setData(int position, int orderID, int category_id) {
        if(runtime == null) runtime = RunTimeData.getInstance();
        if(viewList == null){

        }
    }

    public void setData(int position, String spn_name, int orderID, int category_id) {
        if(runtime == null) runtime = RunTimeData.getInstance();
    }
}
