/*
 * Builds a bottom share panel and sends share actions through ShareSDK to WeChat, WeChat Moments,
 * Sina Weibo and QQ, or copies the link to the clipboard. A caller stores the content with
 * initShareParams, then calls showShareWindow to build and configure the panel; showing it on
 * screen is left to an inherited PopupWindow show method. Each tapped button calls share with a
 * platform code, which dismisses the panel and routes to one platform method. That method chooses
 * its ShareParams by the shareType given at construction and reports every result to the one
 * shared PlatformActionListener. Content fields are read only at tap time, so the values of the
 * latest initShareParams call are what gets sent.
 */
package com.calretix.talk.share_menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.StringUtils;

/**
 * SharePopWindowEx
 * 自定义分享面板
 *
 */
public class SharePopWindowEx extends PopupWindow {

    /*分享朋友圈，分享微信，分享微博，分享qq，复制链接*/
    public static final int SHARE_TYPE_WECHAT_MOMENT = 0;
    public static final int SHARE_TYPE_WECHAT = 1;
    public static final int SHARE_TYPE_WEIBO = 2;
    public static final int SHARE_TYPE_QQ = 3;
    /**
     * Unlike codes 0 to 3, code 4 makes no ShareSDK call: share copies url to the clipboard, or
     * shows a toast when url is null or empty.
     */
    public static final int SHARE_TYPE_COPY = 4;

    // 分享内容的形式（1-5），决定各平台使用的分享参数
    private int shareType;

    /**
     * Used to inflate the layout, show dialogs and toasts, decode the fallback icon and initialise
     * ShareSDK.
     */
    private Context context;
    /**
     * Attached to each platform right before its share call, so setting it any time before a tap
     * is enough; it stays null if never set.
     */
    private PlatformActionListener platformActionListener;

    /**
     * Filled only by initShareParams with a non-null model and null before that; where a platform
     * method joins text and url with a newline, a null value is written out as the word "null".
     */
    private String title;
    private String text;
    private String url;
    private String imgPath;

    /**
     * Written by share on every WeChat or Moments tap from the Wechat platform's client check,
     * which Moments taps also use.
     */
    private boolean haveWeiXin;
    private Platform wechat;

    /*UI*/
    private KLMEduSohoIconTextView closeIcon;
    private TextView titleText;
    private TextView desText;
    private LinearLayout weixinLayout;
    private LinearLayout pengyouquanLayout;
    private LinearLayout qqLayout;
    private LinearLayout weiboLayout;

    // UI 上面显示
    private String shareUITitle;
    private String shareUIContent;

    private String textDes;
    /**
     * Fallback bitmap sent as image data when imgPath is empty, in the branches that have a
     * fallback; null until initShareParams gets a non-null model.
     */
    private Bitmap appIcon;

    /**
     * Without an explicit type, shareType defaults to 1.
     */
    public SharePopWindowEx(Context cx) {
        this.context = cx;
        this.shareType = 1;
    }

    /**
     * Each platform method branches on shareType; a value it has no branch for makes that method
     * return without sharing.
     */
    public SharePopWindowEx(Context cx, int shareType) {
        this.context = cx;
        this.shareType = shareType;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    /**
     * Inflates the panel, wires the close and platform buttons, fills the two labels and
     * configures popup behaviour, but does not show it. The labels take shareUITitle and
     * shareUIContent as they are now, so initShareParams has to run before this call for them to
     * carry the caller's strings.
     */
    public void showShareWindow() {
        View shareView = LayoutInflater.from(context).inflate(R.layout.view_share_base, null);
        closeIcon = (KLMEduSohoIconTextView) shareView.findViewById(R.id.share_close);
        closeIcon.setOnClickListener(v -> dismiss());
        titleText = (TextView) shareView.findViewById(R.id.share_title);
        desText = (TextView) shareView.findViewById(R.id.share_des);

        weixinLayout = (LinearLayout) shareView.findViewById(R.id.share_weixin);
        weixinLayout.setOnClickListener(v -> share(1));
        pengyouquanLayout = (LinearLayout) shareView.findViewById(R.id.share_pengyouquan);
        pengyouquanLayout.setOnClickListener(v -> share(4));
        qqLayout = (LinearLayout) shareView.findViewById(R.id.share_qq);
        qqLayout.setOnClickListener(v -> share(3));
        weiboLayout = (LinearLayout) shareView.findViewById(R.id.share_weibo);
        weiboLayout.setOnClickListener(v -> share(2));

        titleText.setText(shareUITitle);
        desText.setText(shareUIContent);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // Android versions, together with setOutsideTouchable and setFocusable above.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(shareView);
        // Each platform method also calls initSDK before sharing (Moments only inside its handled
        // branches), so the SDK is initialised again at tap time.
        ShareSDK.initSDK(context);
    }

    /**
     * A null model is ignored entirely, leaving the earlier content and UI strings in place. The
     * app icon is decoded again on every call with a non-null model.
     */
    public void initShareParams(ShareModel model, String shareUITitle, String shareUIContent) {
        if (model != null) {
            title = model.getTitle();
            text = model.getText();
            url = model.getUrl();
            imgPath = model.getImageUrl();
            this.shareUITitle = shareUITitle;
            this.shareUIContent = shareUIContent;
            appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.klm_app_icon);
        }
    }

    /**
     * Dismisses the panel before any check, so the panel is already closed if a missing-client
     * dialog or a toast follows.
     */
    private void share(int type) {
        this.dismiss();
        // 检查微信是否安装
        if (type == SHARE_TYPE_WECHAT_MOMENT || type == SHARE_TYPE_WECHAT) {
            // Codes 0 and 1 both test the Wechat platform client; when it is missing a dialog is
            // shown and share returns without reaching the switch.
            wechat = ShareSDK.getPlatform(Wechat.NAME);
            haveWeiXin = wechat.isClientValid();
            if (!haveWeiXin) {
                CommonDialogShow.showMessage(context, "请先安装微信客户端");
                return;
            }
        }
        // A code outside 0 to 4 matches no case and does nothing.
        switch (type) {
            case 0:
                shareWechatMoments();
                break;
            case 1:
                shareWechat();
                break;
            case 2:
                shareWeibo();
                break;
            case 3:
                shareQQ();
                break;
            case 4:
                if (!TextUtils.isEmpty(url)) {
                    CommonUtil.copyTextToClipboard(context, url);
                } else {
                    BaseToast.show(context, "链接为空", Toast.LENGTH_LONG);
                }
                break;
        }
    }

    /**
     * Weibo is the only platform method that first checks its own client is installed and shows a
     * dialog otherwise. Types 4, 2 and 1 build identical params: text plus a newline plus url,
     * with imgPath as the image or appIcon when imgPath is empty.
     */
    private void shareWeibo() {
        ShareSDK.initSDK(context);
        SinaWeibo.ShareParams sp;
        Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (wb.isClientValid()) {
            if (shareType == 5) {
                sp = new SinaWeibo.ShareParams();
                sp.setShareType(4);
                sp.setTitle(title);
                // Example: text "Hi" and url "u" give the body "Hi\nu".
                sp.setText(text + "\n" + url);
                if (StringUtils.isEmpty(imgPath)) {
                    // Only type 5 falls back to the image URL in SharePopupWindow.defaultImg
                    // instead of appIcon, and only it sets a title and url.
                    sp.setImageUrl(SharePopupWindow.defaultImg);
                } else {
                    sp.setImageUrl(imgPath);
                }
                sp.setUrl(url);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener);
                weibo.share(sp);
            } else if (shareType == 4) {
                sp = new SinaWeibo.ShareParams();
                sp.setText(text + "\n" + url);
                if (StringUtils.isEmpty(imgPath)) {
                    sp.setImageData(appIcon);
                } else {
                    sp.setImageUrl(imgPath);
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener);
                weibo.share(sp);
            } else if (shareType == 3) {
                sp = new SinaWeibo.ShareParams();
                // Type 3 sends only the joined text with share type 1 and no image.
                sp.setShareType(1);
                sp.setText(text + "\n" + url);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener);
                weibo.share(sp);
            } else if (shareType == 2) {
                sp = new SinaWeibo.ShareParams();
                sp.setText(text + "\n" + url);
                if (StringUtils.isEmpty(imgPath)) {
                    sp.setImageData(appIcon);
                } else {
                    sp.setImageUrl(imgPath);
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener);
                weibo.share(sp);
            } else if (shareType == 1) {
                sp = new SinaWeibo.ShareParams();
                sp.setText(text + "\n" + url);
                if (StringUtils.isEmpty(imgPath)) {
                    sp.setImageData(appIcon);
                } else {
                    sp.setImageUrl(imgPath);
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener);
                weibo.share(sp);
            }
        } else {
            CommonDialogShow.showMessage(context, "请先安装微博客户端！");
        }
    }

    /**
     * Unlike Weibo, QQ has no installed-client check here. All branches set title and titleUrl and
     * fall back to appIcon when imgPath is empty; they differ in the body text.
     */
    private void shareQQ() {
        ShareSDK.initSDK(context);
        QQ.ShareParams sp;
        if (shareType == 5) {
            sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        } else if (shareType == 4) {
            sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            // Type 4 joins text and url with a newline, while types 5, 3 and 1 send text alone.
            sp.setText(text + "\n" + url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        } else if (shareType == 3) {
            TConstants.printTag("QQ 分享文字...");
            sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        }

        // This second chain is separate from the one above, but shareType holds one value, so at
        // most one branch of either chain runs per tap.
        if (shareType == 2) {
            sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            // Type 2 sends the url itself as the body text.
            sp.setText(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        } else if (shareType == 1) {
            TConstants.printTag("QQ 分享图片...");
            sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }

            // Logs every parameter for type 1, including the null-or-empty imgPath case.
            TConstants.printTag("QQ分享参数：title : " + title + " url : " + url + " text : " + text + " imgpath : " + imgPath);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        }
    }

    /**
     * Handles shareType 5, 2, 3 and 4; any other value matches no branch, so nothing is
     * initialised or shared. Unlike share, no client check is repeated here.
     */
    private void shareWechatMoments() {
        WechatMoments.ShareParams sp;
        if (shareType == 5) {
            ShareSDK.initSDK(context);
            sp = new WechatMoments.ShareParams();
            sp.setShareType(4);
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 2) {
            ShareSDK.initSDK(context);
            sp = new WechatMoments.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text + "\n" + url);
            // Type 2 has no appIcon fallback, so an empty imgPath is passed through as the image
            // URL.
            sp.setImageUrl(imgPath);
            sp.setShareType(2);
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 3) {
            ShareSDK.initSDK(context);
            sp = new WechatMoments.ShareParams();
            sp.setShareType(4);
            // Type 3 puts the text field in the title and sets no body text.
            sp.setTitle(text);
            sp.setTitleUrl(url);
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 4) {
            ShareSDK.initSDK(context);
            sp = new WechatMoments.ShareParams();
            sp.setShareType(4);
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        }
    }

    /**
     * Initialises the SDK before branching, so every handled type has it ready. Only type 5 falls
     * back to appIcon; the other branches pass imgPath as it is.
     */
    private void shareWechat() {
        Wechat.ShareParams sp;
        ShareSDK.initSDK(context);
        if (shareType == 5) {
            sp = new Wechat.ShareParams();
            sp.shareType = 4;
            sp.setTitle(title);
            sp.setText(text);
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 4) {
            sp = new Wechat.ShareParams();
            sp.shareType = 4;
            sp.setTitle(title);
            // Type 4 sends the url as the body text instead of text.
            sp.setText(url);
            sp.setUrl(url);
            sp.setImageUrl(imgPath);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 3) {
            sp = new Wechat.ShareParams();
            sp.shareType = 4;
            sp.setTitle(title);
            sp.setText(text);
            sp.setUrl(url);
            sp.setImageUrl(imgPath);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 2) {
            // Type 2 sets share type 2 and only an image URL, with no title, text or link.
            sp = new Wechat.ShareParams();
            sp.shareType = 2;
            sp.setImageUrl(imgPath);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 1) {
            // Type 1 builds the same params as type 3.
            sp = new Wechat.ShareParams();
            sp.shareType = 4;
            sp.setTitle(title);
            sp.setText(text);
            sp.setUrl(url);
            sp.setImageUrl(imgPath);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        }
    }
}
