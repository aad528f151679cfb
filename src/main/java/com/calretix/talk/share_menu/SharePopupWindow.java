package com.calretix.talk.share_menu;

import android.content.ClipData;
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
    private final int shareType;
    private ShareModel model;
    private final PopupWindow window;

    public SharePopupWindow(Context context, int shareType) {
        this.window = new PopupWindow(context);
        this.context = context;
        this.shareType = shareType;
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
