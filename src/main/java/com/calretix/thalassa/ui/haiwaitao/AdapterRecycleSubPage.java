/*
 * Supplies a pager with one HaiWaiTaoView per HomeCatogeries entry, all created up front in the
 * constructor. Page titles come from each entry's full name, and the page count comes from the
 * size of the category list.
 */
package com.calretix.thalassa.ui.haiwaitao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calretix.thalassa.model.home.HomeCatogeries;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecycleSubPage extends FragmentPagerAdapter {

    private String[] TITLES = {"母婴", "家居", "食品", "美妆"};

    private List<HomeCatogeries> cates = new ArrayList<HomeCatogeries>();

    private List<HaiWaiTaoView> viewList;

    /**
     * _cates must not be null, since the loop iterates it directly; the view at index i is built
     * from cates.get(i), so titles and pages line up by position.
     */
    public AdapterRecycleSubPage(FragmentManager fm, List<HomeCatogeries> _cates) {
        super(fm);
        cates = _cates;
        if (viewList == null) viewList = new ArrayList<HaiWaiTaoView>();
        for (HomeCatogeries homeCatogeries : _cates) {
            // Each view receives the id twice: once as its first argument and once as the first
            // list item, which is followed by the full name.
            ArrayList<String> jsonlist = new ArrayList<String>();
            jsonlist.add(String.valueOf(homeCatogeries.getId()));
            jsonlist.add(homeCatogeries.getFull_name());
            HaiWaiTaoView haiWaiTaoView = new HaiWaiTaoView().newInstance(String.valueOf(homeCatogeries.getId()), "getSubPage", jsonlist);
            viewList.add(haiWaiTaoView);
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title rather than throwing when position is past the list, e.g.
        // position 4 with three categories gives "".
        return cates != null && cates.size() > position ? cates.get(position).getFull_name() : "";
    }

    @Override
    public int getCount() {
        return cates != null ? cates.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return position < viewList.size() ? viewList.get(position) : viewList.get(position);
    }

}
