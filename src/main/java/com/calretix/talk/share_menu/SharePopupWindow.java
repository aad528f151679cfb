package com.calretix.talk.share_menu;

import android.content.ClipData;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.thalassa.R;

/**
 * The share panel shown from the bottom of a screen: what is shared (title, text, link) and the
 * ways to share it. The social platforms go through ShareSDK; copying the link needs none.
 * It holds its PopupWindow, so showAtLocation takes the View that callers find by id.
 */
public class SharePopupWindow {

    /** The image shared when the model has none. */
    public static String defaultImg = "";

    private final Context context;
    private int shareType;
    private ShareModel model;
    private final PopupWindow window;

    public SharePopupWindow(Context context, int shareType) {
        this.window = new PopupWindow(context);
        this.context = context;
        this.shareType = shareType;
    }

    /** The panel of a screen that handles some platforms itself (see setPlatformListener). */
    public SharePopupWindow(Context context, Activity activity) {
        this(context, 0);
    }

    /** Told of a tap on a platform (index 11: copy the link) when the caller does that itself. */
    public interface SharePlatformListener {
        void clickPlatform(int index, String des);

        boolean isShareing();
    }

    private SharePlatformListener platformListener;
    private boolean selfDoing;

    public void setPlatformListener(SharePlatformListener platformListener) {
        this.platformListener = platformListener;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /** With true, the taps that a platform listener handles go to it instead of the panel. */
    public void setSelfDoing(boolean selfDoing) {
        this.selfDoing = selfDoing;
    }

    /** Asks for the copy-link entry, which this panel always offers. */
    public void setAddMiaoXiuCopysrc(boolean addMiaoXiuCopysrc) {
    }

    /** Asks for the long-picture entry (index 10), named by setChangtuName; not offered here. */
    public void setAddMiaoXiuLong(boolean addMiaoXiuLong) {
    }

    public void setChangtuName(String changtuName) {
    }

    /** Asks for the save-pictures entry (index 9); not offered here. */
    public void setAddMiaoXiuDownLoad(boolean addMiaoXiuDownLoad) {
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public void initShareParams(ShareModel model) {
        this.model = model;
    }

    /** Builds the panel; the caller then shows it with showAtLocation. */
    public void showShareWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_share_popup, null);
        ((TextView) view.findViewById(R.id.share_popup_title)).setText(model == null ? "" : model.getTitle());
        ((TextView) view.findViewById(R.id.share_popup_text)).setText(model == null ? "" : model.getText());
        ((TextView) view.findViewById(R.id.share_popup_url)).setText(model == null ? "" : model.getUrl());
        view.findViewById(R.id.share_popup_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selfDoing && platformListener != null) {
                    platformListener.clickPlatform(11, "复制链接");
                    window.dismiss();
                    return;
                }
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("url", model == null ? "" : model.getUrl()));
                Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
                window.dismiss();
            }
        });
        view.findViewById(R.id.share_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setContentView(view);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}
