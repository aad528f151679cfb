package com.calretix.talk.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of the app's queue. Subclasses give the params and headers, turn the
 * answer into T on the worker thread (parseNetworkResponse) and hand it on, on the main
 * thread (deliverResponse), together with the tag set on the request.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    /** Header set asked of getHeaders: the app's own headers. */
    public static final int HEAD_TYPE_APP = 0;
    /** Header set asked of getHeaders: a plain request to an outside host (file store). */
    public static final int HEAD_TYPE_PLAIN = 1;

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    private int mHeadType = HEAD_TYPE_APP;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public int getHeadType() {
        return mHeadType;
    }

    public Request<?> setHeadType(int headType) {
        mHeadType = headType;
        return this;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * The headers to send; headType says which set (HEAD_TYPE_APP or HEAD_TYPE_PLAIN).
     */
    public Map<String, String> getHeaders(int headType) throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * The params: the form body of a POST/PUT, the query of a GET/DELETE.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * The form-encoded params, or null when there are none.
     */
    public byte[] getBody() throws AuthFailureError {
        String encoded = getEncodedParams();
        if (encoded == null) {
            return null;
        }
        try {
            return encoded.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported encoding: " + getParamsEncoding(), e);
        }
    }

    /**
     * The params as "a=1&b=2", or null when there are none. Null keys and values are skipped.
     */
    public String getEncodedParams() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), getParamsEncoding()));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported encoding: " + getParamsEncoding(), e);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** Runs on the worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Runs on the main thread. */
    protected abstract void deliverResponse(T response, Object tag);

    /** Runs on the main thread. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error, mTag);
        }
    }
}
