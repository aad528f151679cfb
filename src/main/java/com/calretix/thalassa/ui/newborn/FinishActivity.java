/*
 * Shows one centred image sized from the screen width. Tapping the image opens another installed
 * app, or a web page when that app is missing, and then ends the process. Pressing back twice
 * within two seconds also ends the process. The time of the last back press is the only state kept
 * between calls.
 */
package com.calretix.thalassa.ui.newborn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.thalassa.R;
import com.calretix.thalassa.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class FinishActivity extends BaseActivity {

    private KLMImageView mFinish;
    /**
     * Time of the last back press that showed the hint. It starts at zero, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFinish = (KLMImageView) findViewById(R.id.act_finish_image);

        // Width is two thirds of the screen and height scales it by 1456/1206 using integer
        // division, so a 1080-pixel screen gives 720 by 869.
        int screenWid = ScreenUtil.getScreenWidth(this);
        int width = screenWid * 2 / 3;
        int height = width * 1456 / 1206;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFinish.setLayoutParams(layoutParams);
        mFinish.setImageUrl(R.drawable.img_new_finish_klm);

        mFinish.setOnClickListener(view -> openWSMall());
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_finish;
    }

    private void openWSMall() {
        // A null result means no app with that package can be launched, which selects the web page
        // instead.
        Intent packageIntent = getPackageManager().getLaunchIntentForPackage("com.wsmall.buyer");
        if (packageIntent == null) {
            Uri uri = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=com.wsmall.buyer");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            startActivity(packageIntent);
        }

        // Runs after either intent is started, so the process ends on both branches.
        exit();
        android.os.Process.killProcess(android.os.Process.myPid());
        // 友盟统计, 软件退出
        MobclickAgent.onKillProcess(this);
        System.exit(0);
    }

    @Override
    public void onBackPressed() {
        backToLogin();
    }

    @Override
    public void backToLogin() {
        // A press more than 2000 ms after the recorded one only shows the hint and records the new
        // time. Presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s show the hint twice.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.exit_app, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            exit();
            android.os.Process.killProcess(android.os.Process.myPid());
            // 友盟统计, 软件退出
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }
    }
}
