package com.calretix.talk.share_menu;

import android.content.ClipData;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.thalassa.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The share panel shown from the bottom of a screen: what is shared (title, text, link) and the
 * ways to share it: WeChat, Moments, QQ and Weibo through ShareSDK, the entries that the caller
 * asks for (save pictures, the long picture) and copying the link.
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
    private boolean addLong;
    private boolean addDownload;
    private String changtuName = "长图";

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

    /** Asks for the long-picture entry (index 10), named by setChangtuName; only a platform listener acts on it. */
    public void setAddMiaoXiuLong(boolean addMiaoXiuLong) {
        this.addLong = addMiaoXiuLong;
    }

    public void setChangtuName(String changtuName) {
        this.changtuName = changtuName;
    }

    /** Asks for the save-pictures entry (index 9); only a platform listener acts on it. */
    public void setAddMiaoXiuDownLoad(boolean addMiaoXiuDownLoad) {
        this.addDownload = addMiaoXiuDownLoad;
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
        // The platforms go through ShareSDK; the entries 9, 10 and 11 go to the caller's listener.
        platform(view, R.id.share_popup_weixin, Wechat.NAME, true);
        platform(view, R.id.share_popup_pengyouquan, WechatMoments.NAME, true);
        platform(view, R.id.share_popup_qq, QQ.NAME, false);
        platform(view, R.id.share_popup_weibo, SinaWeibo.NAME, true);
        TextView download = (TextView) view.findViewById(R.id.share_popup_download);
        download.setVisibility(addDownload && platformListener != null ? View.VISIBLE : View.GONE);
        download.setOnClickListener(v -> toListener(9, download.getText().toString()));
        TextView changtu = (TextView) view.findViewById(R.id.share_popup_changtu);
        changtu.setText(changtuName);
        changtu.setVisibility(addLong && platformListener != null ? View.VISIBLE : View.GONE);
        changtu.setOnClickListener(v -> toListener(10, changtuName));
        view.findViewById(R.id.share_popup_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selfDoing && platformListener != null) {
                    toListener(11, "复制链接");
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
        ShareSDK.initSDK(context);
    }

    private void toListener(int index, String des) {
        window.dismiss();
        if (platformListener != null && !platformListener.isShareing()) {
            platformListener.clickPlatform(index, des);
        }
    }

    /** An entry that shares the model on the platform of that name; needsClient: only with its app installed. */
    private void platform(View view, int id, final String name, final boolean needsClient) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                Platform platform = ShareSDK.getPlatform(name);
                if (needsClient && !platform.isClientValid()) {
                    CommonDialogShow.showMessage(context, SinaWeibo.NAME.equals(name) ? "请先安装微博客户端！" : "请先安装微信客户端");
                    return;
                }
                Platform.ShareParams sp = new Platform.ShareParams();
                // Form 2 shares the picture alone; the others share the page.
                sp.setShareType(shareType == 2 ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
                if (model != null) {
                    sp.setTitle(model.getTitle());
                    sp.setText(model.getText());
                    sp.setTitleUrl(model.getUrl());
                    sp.setUrl(model.getUrl());
                    sp.setImageUrl(TextUtils.isEmpty(model.getImageUrl()) ? defaultImg : model.getImageUrl());
                }
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
                    }
                });
                platform.share(sp);
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}
