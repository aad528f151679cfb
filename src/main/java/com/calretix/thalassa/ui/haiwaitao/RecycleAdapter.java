package com.calretix.thalassa.ui.haiwaitao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Puts the page fragments of a RecycleMain-style screen into its content view. The first page
 * shows (and is marked visible to the user); the others are added hidden.
 */
public class RecycleAdapter {
    private List<Fragment> fragments;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;

    public RecycleAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId) {
        this.fragments = fragments;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (!fragment.isAdded()) {
                ft.add(fragmentContentId, fragment);
            }
            // The shown page is the one the user sees: lazy pages (WFragment) load when visible.
            fragment.setUserVisibleHint(i == 0);
            if (i == 0) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }
}
