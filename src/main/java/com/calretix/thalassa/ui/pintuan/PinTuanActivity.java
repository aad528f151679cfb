package com.calretix.thalassa.ui.pintuan;

import android.os.Bundle;

import com.calretix.thalassa.R;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.ui.main.PinttuanFrament;

/**
 * Stand-alone host of the group-buy home (PinttuanFrament): the fragment fills the screen, and
 * its back button finishes this activity.
 */
public class PinTuanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.act_pintuan_content, new PinttuanFrament())
                    .commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_pintuan;
    }
}
