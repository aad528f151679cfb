/*
 * Supplies a view pager with one NYRXFragment per activity in the given list, passing each the
 * page position, that activity's id and the shared goods JSON. Page titles come from each
 * activity's rule description.
 */
package com.calretix.thalassa.ui.marketingtools;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calretix.thalassa.model.marketingtools.MMarketingToolsList;

public class NYRXPagerAdapter extends FragmentPagerAdapter {
    private MMarketingToolsList mMTList;
    private String mGoodsForJson;

    public NYRXPagerAdapter(FragmentManager fm, MMarketingToolsList list, String goodsForJson) {
        super(fm);
        mMTList = list;
        mGoodsForJson = goodsForJson;
    }
    /**
     * Leaves the list null, so getCount reports zero pages.
     */
    public NYRXPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return NYRXFragment.newInstance(position, mMTList.getActivities().get(position).getId(), mGoodsForJson);
    }

    @Override
    public int getCount() {
        return mMTList == null ? 0 : mMTList.getActivities().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mMTList.getActivities().get(position).getRule_desc();
    }
}
