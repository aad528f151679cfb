/*
 * Shows a full-width tip popup with the text, avatar and name from Ntalker's conversation list,
 * and opens a chat with the group stored in RunTimeData when the tip is tapped. showShareWindow
 * inflates the layout and finds the three views, then wires the click handler. It calls showView
 * to size the popup and fill those views, sets the popup options and content, and schedules a
 * dismiss. The caller still has to display the popup, because this code never shows it. The
 * three-second timer starts when showShareWindow runs, not when the popup appears.
 */
package com.calretix.library.popwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.calretix.library.R;
import com.calretix.library.base.RunTimeData;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.model.MXiaoNengContent;
import com.calretix.library.utils.BaseComFunc;

import java.util.List;
import java.util.Map;

public class PopwindowXiaoNengLib extends PopupWindow {
    private Activity context;
    private KLMCircleImageView ivMsg;
    private TextView txtMsg, txtName;

    /**
     * Only stores the activity; the three view fields stay null until showShareWindow inflates the
     * layout.
     */
    public PopwindowXiaoNengLib(Activity cx) {
        context = cx;
    }

    public void showShareWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_xiaoneng_lib_tip, null);
        txtMsg = (TextView) view.findViewById(R.id.txtMsg);
        ivMsg = (KLMCircleImageView) view.findViewById(R.id.ivMsg);
        txtName = (TextView) view.findViewById(R.id.txtName);

        // If no group is stored, no chat starts, but the popup still closes; an exception from
        // startChat is printed and swallowed, and dismiss still runs.
        view.setOnClickListener(m -> {
            try {
                MXiaoNengContent mxiaoneng = RunTimeData.getInstance().getMxiaoneng();
                if (mxiaoneng != null) {
                    Ntalker.getBaseInstance().startChat(context, mxiaoneng.getGroup_id(), mxiaoneng.getGroup_name(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        });
        // Must come after the findViewById calls, because showView writes into txtMsg, ivMsg and
        // txtName.
        showView();

        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimDownPop);
        this.setOutsideTouchable(true);
        // Outside-touch dismissal of a PopupWindow needs a non-null background drawable on older
        // Android versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);

        // Hide the tip automatically after three seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3 * 1000);
    }

    // Sizes the popup and fills it from the latest conversation messages
    private void showView() {
        // The returned metrics are discarded; the width below comes from dm.
        context.getResources().getDisplayMetrics();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup spans the full screen width in pixels and is a fixed 70 dp tall.
        setWidth(dm.widthPixels);
        setHeight(BaseComFunc.DipToPixels(context, 70));

        List<Map<String, Object>> showlist = Ntalker.getExtendInstance().conversation().getList();
        if (showlist != null) {

            // Every entry writes into the same three views, so the last map holding a key wins;
            // with three maps where only the first has "uicon", the icon comes from the first and
            // the text from the last.
            for (int k = 0; k < showlist.size(); k++) {
                Map<String, Object> kmap = showlist.get(k);

                if (kmap.get("textmsg") != null) {
                    txtMsg.setText("" + kmap.get("textmsg").toString());
                }
                if (kmap.get("uicon") != null) {
                    ivMsg.setImageUrl("" + kmap.get("uicon").toString());
                }
                if (kmap.get("uname") != null) {
                    txtName.setText("" + kmap.get("uname").toString());
                }
            }
        }

    }

}
