/*
 * Shows the first fragment of a list in one container and keeps the rest hidden, all in one
 * transaction committed as the object is built.
 */
package com.calretix.thalassa.ui.preferential;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Puts the page fragments of a PrefereMain screen into its content view. The first page
 * shows; the others are added hidden.
 */
public class PrefereRecycleAdapter {
    private List<Fragment> fragments;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;

    public PrefereRecycleAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId) {
        this.fragments = fragments;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // A fragment that is already added is not added again, because adding it twice would
            // throw; it only gets its show or hide.
            if (!fragment.isAdded()) {
                ft.add(fragmentContentId, fragment);
            }
            if (i == 0) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets this run even after the activity has saved its state, at
        // the cost of losing the change if that state is restored.
        ft.commitAllowingStateLoss();
    }
}
