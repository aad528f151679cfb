package com.calretix.talk.volley.toolbox;

import android.content.Context;

import com.calretix.talk.volley.RequestQueue;
import com.calretix.thalassa.utils.ComConst;

/**
 * Holds the app's one request queue. Absolute URLs are passed through ComConst.mapUrl, so
 * the hosts written into the code reach the server that ComConst points at.
 */
public class VolleyTool {

    private static VolleyTool mInstance;

    private final RequestQueue mRequestQueue;

    private VolleyTool(Context context) {
        mRequestQueue = new RequestQueue(new RequestQueue.UrlRewriter() {
            @Override
            public String rewrite(String url) {
                return ComConst.mapUrl(url);
            }
        });
    }

    public static synchronized VolleyTool getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyTool(context);
        }
        return mInstance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }
}
