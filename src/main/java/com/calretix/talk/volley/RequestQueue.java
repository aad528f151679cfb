/*
 * add hands each request to a fixed pool of daemon threads. perform calls execute, sorts the
 * outcome into transport failure, non-2xx status, parser exception, parser error or success, and
 * posts at most one callback to the main looper. The cancel flag is checked before sending and
 * again on the main thread just before delivery, so a request canceled in between gets no
 * callback. The UrlRewriter is applied to the url before any query params are appended.
 */
package com.calretix.talk.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends each added request on a small pool of worker threads with HttpURLConnection and
 * hands the outcome to the request on the main looper.
 */
public class RequestQueue {

    /** Turns the URL a request names into the URL that is really asked. */
    public interface UrlRewriter {
        String rewrite(String url);
    }

    /**
     * At most four requests run at once; further adds wait in the fixed pool's unbounded queue.
     */
    private static final int THREAD_POOL_SIZE = 4;
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    private final ExecutorService mExecutor;
    private final Handler mMainHandler;
    /**
     * May be null; execute then uses the request's url unchanged.
     */
    private final UrlRewriter mUrlRewriter;

    public RequestQueue(UrlRewriter urlRewriter) {
        mUrlRewriter = urlRewriter;
        // Bound to the main looper, so every delivery runs on the UI thread whatever thread called
        // add.
        mMainHandler = new Handler(Looper.getMainLooper());
        final AtomicInteger count = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "RequestQueue-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Returns at once, before anything is sent. The same request comes back so the caller can keep
     * it, e.g. to cancel it.
     */
    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        // A request canceled before its turn is dropped with no callback at all.
        if (request.isCanceled()) {
            return;
        }
        NetworkResponse networkResponse;
        try {
            networkResponse = execute(request);
        } catch (VolleyError e) {
            postError(request, e);
            return;
        } catch (Exception e) {
            postError(request, new VolleyError(e));
            return;
        }

        // Any status outside 200..299 is an error, e.g. 304 or 500. 401 and 403 become
        // AuthFailureError and all others a plain VolleyError, both carrying the response.
        if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
            if (networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                    || networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                postError(request, new AuthFailureError(networkResponse));
            } else {
                postError(request, new VolleyError(networkResponse));
            }
            return;
        }

        final Response<T> response;
        try {
            response = request.parseNetworkResponse(networkResponse);
        } catch (RuntimeException e) {
            postError(request, new VolleyError(networkResponse));
            return;
        }
        if (response == null) {
            // The request keeps nothing of the answer.
            return;
        }
        // An error the parser returned through Response.error is delivered as it is.
        if (!response.isSuccess()) {
            postError(request, response.error);
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because cancel may have been called after the
                // worker finished.
                if (!request.isCanceled()) {
                    request.deliverResponse(response.result, request.getTag());
                }
            }
        });
    }

    /**
     * Every error path goes through here, so errors get the same main-thread cancel check as
     * results.
     */
    private void postError(final Request<?> request, final VolleyError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.deliverError(error);
                }
            }
        });
    }

    /**
     * Runs on a worker thread. IOException from the transport and AuthFailureError from getBody or
     * getHeaders are both caught by perform.
     */
    private NetworkResponse execute(Request<?> request) throws IOException, AuthFailureError {
        String url = request.getUrl();
        if (mUrlRewriter != null) {
            url = mUrlRewriter.rewrite(url);
        }
        int method = request.getMethod();
        // Only POST and PUT send a body; GET, DELETE and unknown codes put the params in the query
        // string.
        boolean hasBody = method == Request.Method.POST || method == Request.Method.PUT;
        byte[] body = null;
        if (hasBody) {
            body = request.getBody();
        } else {
            String query = request.getEncodedParams();
            if (query != null) {
                // Joins with & when the url already has a query, e.g. "a/b?x=1" plus "y=2" gives
                // "a/b?x=1&y=2".
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setRequestMethod(methodName(method));
            // The request picks its header set by head type. Null keys or values are skipped, as
            // setRequestProperty rejects a null key.
            Map<String, String> headers = request.getHeaders(request.getHeadType());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (hasBody) {
                connection.setDoOutput(true);
                // Set after the request's own headers, so it replaces any Content-Type they gave.
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                try {
                    // A POST with no params still opens and closes the output stream, sending an
                    // empty body.
                    if (body != null) {
                        out.write(body);
                    }
                } finally {
                    out.close();
                }
            }

            int statusCode = connection.getResponseCode();
            // getResponseCode gives -1 when the answer is not valid HTTP; this is treated as a
            // transport failure.
            if (statusCode == -1) {
                throw new IOException("No valid HTTP answer from " + url);
            }
            // For a status of 400 or above the body is read from the error stream, because
            // getInputStream throws there. A null error stream becomes an empty body in readAll.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readAll(in);

            Map<String, String> responseHeaders = new HashMap<String, String>();
            // Only the first value of each header is kept, and the status line, whose key is null,
            // is dropped.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new NetworkResponse(statusCode, data, responseHeaders);
        } finally {
            // Runs on success and on failure, after the body has been read in full.
            connection.disconnect();
        }
    }

    /**
     * Unknown method codes fall back to GET.
     */
    private static String methodName(int method) {
        switch (method) {
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            default:
                return "GET";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }
}
