/*
 * Builds one fragment for each navigation entry in the constructor and serves them to a ViewPager
 * by position. Entries whose data_type is "web" get a HaiWaiTaoWeb fragment loaded with the
 * entry's href_url; all other entries get a PinTuanMianView built from the entry itself. Titles
 * and page count come from the nav list, with the fixed TITLES used only when the nav object or
 * its list is null.
 */
package com.calretix.thalassa.ui.pintuan.pintuanmain;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanNav;
import com.calretix.thalassa.model.pintuan.pintuanmain.MPintuanNavItem;
import com.calretix.thalassa.ui.haiwaitao.HaiWaiTaoWeb;

import java.util.ArrayList;
import java.util.List;

public class PinTuanMainPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Fallback tab titles, used only when no navigation list is present.
	 */
	private String[] TITLES = { "推荐", "水果" };

    MPintuanNav pintuanNav = new MPintuanNav();
    private List<Fragment> viewList = new ArrayList<Fragment>();

	public PinTuanMainPagerAdapter(FragmentManager fm,MPintuanNav _pintuanNav) {
		super(fm);
        pintuanNav = _pintuanNav;
        List<MPintuanNavItem> listcate = pintuanNav.getNav();

        for (MPintuanNavItem navItem : listcate){

            // The match is case-sensitive, so any type other than exactly "web" gets the native
            // list fragment.
            if (navItem.getData_type().equals("web")){
                HaiWaiTaoWeb haiWaiTaoWeb = new HaiWaiTaoWeb().newInstance(navItem.getHref_url(), "web", null);
                viewList.add(haiWaiTaoWeb);
            }else{
                PinTuanMianView pinTuanMianView = new PinTuanMianView().newInstance(navItem, "");
                viewList.add(pinTuanMianView);
            }
        }
	}
	@Override
	public CharSequence getPageTitle(int position) {
        if (pintuanNav!=null && pintuanNav.getNav()!=null) {
            return pintuanNav.getNav().get(position).getName();
        }
        return TITLES[position];
	}
	
	@Override
	public int getCount() {
		if (pintuanNav!=null && pintuanNav.getNav()!=null) {
			return pintuanNav.getNav().size();
		}
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
        // Fragments are created once in the constructor, so the same instance is returned each
        // time for a given position.
        if (position<viewList.size()) {
            return viewList.get(position);
        }else{
            return viewList.get(position);
        }
	}

	public void setData(int position, int orderID, int category_id) {
        if (viewList == null){
            return;
        }
	}

	public void setData(int position, String spn_name, int orderID, int category_id) {
	}
}
