package com.calretix.thalassa.volleypkg;

import android.content.Context;

import com.calretix.talk.volley.AuthFailureError;
import com.calretix.talk.volley.NetworkResponse;
import com.calretix.talk.volley.Request;
import com.calretix.talk.volley.Response;
import com.calretix.talk.volley.VolleyError;
import com.calretix.talk.volley.toolbox.VolleyTool;
import com.calretix.thalassa.AppData;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's requests through the request queue and hands each answer, with the tag the
 * call was made with, to the screen's UIDataListener. Subclasses turn the answer into T.
 *
 * @param <T> what the screen gets in onDataChanged
 */
public abstract class NetworkHelper<T> {

    protected final Context context;
    private UIDataListener<T> uiDataListener;

    public NetworkHelper(Context context) {
        this.context = context;
    }

    public void setUiDataListener(UIDataListener<T> uiDataListener) {
        this.uiDataListener = uiDataListener;
    }

    /**
     * GET url with params as its query.
     */
    public void sendGETRequest(String url, List<NameValuePair> params, String tag) {
        String query = encode(params);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        send(Request.Method.GET, url, null, tag, Request.HEAD_TYPE_APP);
    }

    /**
     * POST url with params form-encoded in the body.
     */
    public void sendPostRequest(String url, Map<String, String> params, String tag) {
        send(Request.Method.POST, url, params, tag, Request.HEAD_TYPE_APP);
    }

    /**
     * POST with the header set headType: Request.HEAD_TYPE_PLAIN (1) sends none of the app's
     * headers, for the file store.
     */
    public void sendPostRequest(String url, Map<String, String> params, String tag, int headType) {
        send(Request.Method.POST, url, params, tag, headType);
    }

    /**
     * PUT url with params form-encoded in the body.
     */
    public void sendPutRequest(String url, Map<String, String> params, String tag) {
        send(Request.Method.PUT, url, params, tag, Request.HEAD_TYPE_APP);
    }

    /**
     * DELETE url with params as its query.
     */
    public void sendDeleteRequest(String url, Map<String, String> params, String tag) {
        send(Request.Method.DELETE, url, params, tag, Request.HEAD_TYPE_APP);
    }

    private void send(int method, String url, Map<String, String> params, String tag, int headType) {
        Request<String> request = new HelperRequest(method, url, params);
        request.setTag(tag);
        request.setHeadType(headType);
        VolleyTool.getInstance(context).getmRequestQueue().add(request);
    }

    /**
     * Runs on the main thread with the body of a 2xx answer.
     */
    protected abstract void disposeResponse(String response, Object tag, String url);

    /**
     * Runs on the main thread when no 2xx answer came: error.networkResponse holds the answer,
     * or is null when none came.
     */
    protected abstract void disposeVolleyError(VolleyError error, Object tag, String url);

    protected void notifyDataChanged(T data, Object tag) {
        if (uiDataListener != null) {
            uiDataListener.onDataChanged(data, tag);
        }
    }

    protected void notifyErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        if (uiDataListener != null) {
            uiDataListener.onErrorHappened(errorCode, errorMessage, tag, data);
        }
    }

    private static String encode(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (NameValuePair pair : params) {
                if (pair == null || pair.getName() == null || pair.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    private class HelperRequest extends Request<String> {

        private final Map<String, String> params;

        HelperRequest(int method, final String url, Map<String, String> params) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error, Object tag) {
                    disposeVolleyError(error, tag, url);
                }
            });
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }

        @Override
        public Map<String, String> getHeaders(int headType) throws AuthFailureError {
            if (headType == HEAD_TYPE_APP && AppData.getInstance() != null) {
                return AppData.getInstance().getHttpHead();
            }
            return Collections.emptyMap();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(response.bodyAsString());
        }

        @Override
        protected void deliverResponse(String response, Object tag) {
            disposeResponse(response, tag, getUrl());
        }
    }
}
