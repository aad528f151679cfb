/*
 * Sets up a BaseActivity subclass whose fields carry @InjectView, then checks three things: the
 * fields hold the views from its layout, the click attribute calls the method it names, and setup
 * records the activity with ActivityManager as its last activity.
 */
package com.calretix.thalassa.utils;

import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calretix.library.utils.ActivityManager;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InjectViewManagerTest {

    /** A BaseActivity on the permission dialog's layout, annotated as the app's screens are. */
    public static class InjectedActivity extends BaseActivity {
        @InjectView(id = R.id.v_p_content)
        TextView content;
        /**
         * The click target is named by string, so renaming btnDoClick without changing this
         * attribute breaks the binding.
         */
        @InjectView(click = "btnDoClick", id = R.id.v_p_set)
        Button set;
        /**
         * Not injected; it stays null until the bound click handler runs.
         */
        View clicked;

        @Override
        public int getLayoutId() {
            return R.layout.view_permissions_show;
        }

        public void btnDoClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void baseActivityInjectsViewsAndBindsTheNamedClickMethod() {
        InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();

        assertSame(activity.findViewById(R.id.v_p_content), activity.content);
        activity.set.performClick();
        assertSame(activity.set, activity.clicked);
        assertSame(activity, ActivityManager.getInstance().getLastActivity());
    }
}
