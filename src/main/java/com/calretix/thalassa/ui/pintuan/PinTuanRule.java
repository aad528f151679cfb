/*
 * Shows the group-buy rules page. onCreate sets the shared top bar's title and wires its back
 * button, and the page body is whatever the layout from getLayoutId holds.
 */
package com.calretix.thalassa.ui.pintuan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calretix.thalassa.R;
import com.calretix.thalassa.base.BaseActivity;

/**
 * The group-buy rules, opened from the rule link and the rule picture of PintuanDetail.
 */
public class PinTuanRule extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.titlePageName)).setText(R.string.pintuan_rule_title);
        // The back button only finishes, since this screen has nothing to save or return.
        ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_pintuan_rule;
    }
}
