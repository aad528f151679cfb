package com.calretix.talk.share_menu;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Signs in on a third-party platform (QQ, Sina Weibo) through ShareSDK and hands the platform's
 * token, expiry and user id back to the screen, which then logs in or binds with them.
 */
public class PlatformLoginManager implements PlatformActionListener {

    /** The screen that started the sign-in. */
    public interface iPlatFromBackListener {
        void onPaltComplete(String Token, String expires_in, String uid, String platName);

        void onPaltError(String throwable);
    }

    private static PlatformLoginManager instance;

    private Context context;
    private WeakReference<iPlatFromBackListener> listener;

    private PlatformLoginManager() {
    }

    public static PlatformLoginManager getInstance(Context context, iPlatFromBackListener listener) {
        if (instance == null) {
            instance = new PlatformLoginManager();
        }
        instance.context = context.getApplicationContext();
        instance.listener = new WeakReference<>(listener);
        return instance;
    }

    /** Asks the platform of that name (QQ.NAME, SinaWeibo.NAME) to sign the person in. */
    public void loginForPlatform(String platName) {
        iPlatFromBackListener listener = this.listener.get();
        ShareSDK.initSDK(context);
        Platform platform = ShareSDK.getPlatform(platName);
        if (platform == null) {
            if (listener != null) {
                listener.onPaltError("unknown platform " + platName);
            }
            return;
        }
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        iPlatFromBackListener listener = this.listener.get();
        if (listener != null) {
            listener.onPaltComplete(platform.getDb().getToken(),
                    String.valueOf(platform.getDb().getExpiresIn()),
                    platform.getDb().getUserId(), platform.getName());
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        iPlatFromBackListener listener = this.listener.get();
        if (listener != null) {
            listener.onPaltError(throwable == null ? "" : throwable.toString());
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        iPlatFromBackListener listener = this.listener.get();
        if (listener != null) {
            listener.onPaltError("cancel");
        }
    }
}
