package com.calretix.library.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calretix.library.utils.ActivityManager;

/**
 * The library's base activity: sets the layout of getContentViewLayoutID(), then calls initView.
 * The activity is kept on the ActivityManager stack while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        int layoutId = getContentViewLayoutID();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /** The layout set in onCreate; 0 for none. */
    protected abstract int getContentViewLayoutID();

    /** Runs at the end of onCreate, after the layout is set. */
    protected void initView(Bundle savedInstanceState) {
    }
}
