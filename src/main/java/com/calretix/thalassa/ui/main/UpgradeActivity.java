/*
 * Shows an upgrade prompt from a version-check object passed in the launching intent and starts
 * either a full apk download or a silent patch download. init reads the object and picks the path;
 * the update button hands the object to UpgradeApk, which shows its own progress dialog and
 * reports back through needOpenAPK. A static reference to the live instance lets UpgradeApk close
 * this screen once a patch is applied. The release notes arrive as one string and are split into a
 * list whose height is capped.
 */
package com.calretix.thalassa.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.library.logutils.LogUtil;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.annotation.InjectView;
import com.calretix.thalassa.base.BaseActivity;
import com.calretix.thalassa.custom.EduSohoIconTextView;
import com.calretix.thalassa.model.MVersionCheck;
import com.calretix.thalassa.talk.utils.T;
import com.calretix.thalassa.utils.ComFunc;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpgradeActivity extends BaseActivity implements UpgradeApk.openAPKListener {
    private Context context = this;
    @InjectView(id = R.id.ivUpgrade_top)
    ImageView ivUpgrade_top;
    @InjectView(id = R.id.list)
    ListView list;
    AllHistoryAdapter adapter;
    @InjectView(click = "btnDoClick", id = R.id.ivUpgrade)
    TextView ivUpgrade;
    @InjectView(click = "btnDoClick", id = R.id.version_check_close)
    EduSohoIconTextView linClose;
    MVersionCheck check;
    /**
     * Set in onCreate and cleared in onDestroy, so finishThisActivity can close the screen from
     * outside; it stays null until onCreate runs, and then the static call does nothing.
     */
    public static Activity upgradAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        upgradAct = this;
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_upgrade_version;
    }

    /**
     * Both buttons route here by id: the close icon falls back to the patch check, and the update
     * button starts the apk download.
     */
    public void btnDoClick(View v) {
        if (v.getId() == linClose.getId()) {
            hotUpdate();
        } else if (v.getId() == ivUpgrade.getId()) {
            // 更新
            if (check.getDownload() == null || check.getDownload().equals("")) {
                ComFunc.ShowTipDialog("更新失败，请手动更新!", context);
                return;
            }
            try {
                if (ComFunc.isNetworkAvailable(context)) {
                    // The main screen is used as the dialog's context when it exists, because this
                    // screen is finished right after the download starts and the dialog must stay
                    // attached to a screen that remains open.
                    Context _context = context;
                    if (MainActivity._mainactivity != null) {
                        _context = MainActivity._mainactivity;
                    }
                    UpgradeApk upgradeApk = new UpgradeApk(_context, check, this);
                    upgradeApk.uploadAPK();

                    if (MainActivity._mainactivity != null) {
                        // Type 3 finishes without setting any result, so the caller receives no
                        // "closetype" extra.
                        finishThisActivity(3);
                    }

                } else {
                    T.show(context, "网络异常，请检测网络", Toast.LENGTH_LONG);
                }

                if (check.getUpgrade().equals("2")) {// 强制下载
                }

            } catch (Exception ex) {
                ComFunc.ShowTipDialog("更新失败，请手动更新!", context);
            }
        }
    }

    /** Installs the downloaded apk through the main screen. */
    @Override
    public void needOpenAPK(File apkFile) {
        if (MainActivity._mainactivity != null) {
            MainActivity._mainactivity.openFile(apkFile);
        }
    }

    // 点击返回键
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    /**
     * Types other than 3 return RESULT_OK with the type in "closetype": 1 comes from this class
     * when there is nothing to install or a patch download has been started, and 2 comes from
     * UpgradeApk after a patch is applied.
     */
    public static void finishThisActivity(int type) {
        if (upgradAct == null) {
            return;
        }
        if (type != 3) {
            Intent intent = new Intent();
            intent.putExtra("closetype", type);
            upgradAct.setResult(Activity.RESULT_OK, intent);
        }
        upgradAct.finish();
    }

    private void init() {
        Intent intent = getIntent();
        // A missing extra closes the screen at once with type 1 and skips all layout setup.
        check = (MVersionCheck) intent.getSerializableExtra("MVersionCheck");
        if (check == null) {
            finishThisActivity(1);
            return;
        }
        // "2" hides the close icon, so the only way off the screen is the update button (the back
        // key is also ignored). "1" keeps the icon visible, and any other value never shows the
        // notes and goes straight to the patch check.
        if (check.getUpgrade().equals("2")) {// 强制下载
            linClose.setVisibility(View.GONE);
            normalUpdate();
        } else if (check.getUpgrade().equals("1")) {// 正常下载
            linClose.setVisibility(View.VISIBLE);
            normalUpdate();
        } else {
            hotUpdate();
        }

    }

    /**
     * 静默更新补丁
     */
    private void hotUpdate() {
        // A patch is fetched only if the check asks for one and the patch manager exists;
        // otherwise the screen closes with type 1.
        if (check.doesNeedHotFix() && AppData.getInstance().mPatchManager != null) {
            Context _context = context;
            if (MainActivity._mainactivity != null) {
                _context = MainActivity._mainactivity;
            }
            UpgradeApk upgradeApk = new UpgradeApk(_context, check);
            upgradeApk.updateHotFix();
            // Without a main screen this one stays open, so the download dialog keeps a live
            // context.
            if (MainActivity._mainactivity != null) {
                finishThisActivity(1);
            }
        } else {
            finishThisActivity(1);
        }
    }

    private void normalUpdate() {
        List<String> listTip = new ArrayList<String>();
        // 特殊字符^
        String strs = check.getDescription();
        // The split takes a regex, so each caret is escaped; for example "a^^b^^^^c" gives "a",
        // "b", "" and "c", and the empty piece is dropped, leaving three tips.
        String[] listStr = strs.split("\\^\\^"); // 字符串按^^解析
        for (String item : listStr) {
            if (item != null && !item.equals("")) {
                listTip.add(item);
            }
        }

        adapter = new AllHistoryAdapter(context, listTip);
        list.setAdapter(adapter);
        fixListViewHeight(list);
    }

    /**
     * Each row is measured with no size limits and the heights are summed, so the list shows every
     * row without scrolling up to the cap.
     */
    private void fixListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 获取内容数量
        int len = listAdapter.getCount();
        int totalHeight = 0;
        for (int index = 0; index < len; index++) {
            // 计算listView的总高度
            View listViewItem = listAdapter.getView(index, null, listView);
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows, so count minus one are added: three 60 px rows with 2
        // px dividers give 180 + 4 = 184. The result is capped at 500 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        if (params.height > 500)
            params.height = 500;
        listView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Width is not known until layout, so a one-shot listener removes itself on the first pass
        // and then sets the height from the width.
        final ViewTreeObserver vto2 = ivUpgrade_top.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivUpgrade_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int wid = ivUpgrade_top.getWidth();
                LogUtil.d("App", "wid = " + wid);
                if (wid > 0) {
                    // Height is width times 722 over 1138 in integer math, so a 569 px width gives
                    // 361 px.
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(wid, wid * 722 / 1138);
                    ivUpgrade_top.setLayoutParams(rlp);
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, so it is cleared only
        // if it still points here.
        if (upgradAct == this) {
            upgradAct = null;
        }
    }

    public class AllHistoryAdapter extends ArrayAdapter<String> {
        private List<String> list;
        private LayoutInflater inflater;

        public AllHistoryAdapter(Context context, List<String> object) {
            // getView inflates its own row layout, so the resource id given to the superclass is
            // not used for rows here.
            super(context, 1, object);
            list = object;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void updateListView(List<String> object) {
            list = object;
            notifyDataSetChanged();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_upgrade_content, null);
            }

            // The holder is kept in the view's tag, so a recycled row skips the findViewById
            // lookup.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (null == holder) {
                holder = new ViewHolder();
                holder.txtTip = (TextView) view.findViewById(R.id.txtTip);
                view.setTag(holder);
            }
            String item = list.get(position);
            holder.txtTip.setText(item);
            return view;
        }

        private class ViewHolder {
            TextView txtTip;
        }

    }

}
