package com.calretix.thalassa;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.euler.andfix.patch.PatchManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.init.ApplicationInit;
import com.calretix.thalassa.talk.RongCloudEvent;
import com.calretix.thalassa.talk.RongContext;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;

import java.util.HashMap;

/**
 * The app's Application; reached everywhere through getInstance().
 */
public class AppData extends Application {

    private static AppData instance;

    /** The user's token as last read for the request headers; null when it must be read again. */
    private String httpHeadToken;

    /**
     * The tab MainActivity shows when it comes to the front (0 home, 1 group buy, 2 category,
     * 3 cart, 4 person centre, 5 overseas); callers set it before they bring MainActivity forward.
     */
    private int tabIndex = 0;

    /** The hot-patch manager (AndFix); unset, as AndFix is not available, so no hot patch is applied. */
    public PatchManager mPatchManager;

    public static AppData getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationInit.init(this);
        GreedDaoManager.getInstance().setDatabase(this);
        // The chat (RongCloud) bridge and push handling need the application context.
        RongContext.getInstance().init(this);
        RongCloudEvent.init(this);
        // The image loaders the screens use: Fresco (SimpleDraweeView) and Universal-Image-Loader.
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The login changed: the next request reads the user's token again.
     */
    public synchronized void setHttpHeadChanged() {
        httpHeadToken = null;
    }

    /**
     * The headers every request to the shop server carries: app-version, x-app-type and, once
     * the user has logged in, X-Auth-Token with the user's token (from User, else from the
     * stored USER_INFO_TOKEN).
     */
    public synchronized HashMap<String, String> getHttpHead() {
        HashMap<String, String> head = new HashMap<String, String>();

        RunTimeData runTimeData = RunTimeData.getInstance();
        String version = runTimeData == null ? null : runTimeData.getVersion();
        if (TextUtils.isEmpty(version)) {
            version = getSharedPreferences("LOACL_VERSION", Context.MODE_PRIVATE).getString("LOACL_VERSION", "");
        }
        head.put("app-version", version);
        head.put("x-app-type", "thalassa_android");

        if (httpHeadToken == null) {
            String token = User.getInstance().getToken();
            if (TextUtils.isEmpty(token)) {
                token = ComFunc.read("USER_INFO_TOKEN", this);
            }
            httpHeadToken = token == null ? "" : token;
        }
        if (!httpHeadToken.isEmpty()) {
            head.put("X-Auth-Token", httpHeadToken);
        }
        return head;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
