package com.calretix.talk.volley;

/**
 * The parsed outcome of a request: a result, or an error.
 */
public class Response<T> {

    /** Called on the main thread with the parsed result and the request's tag. */
    public interface Listener<T> {
        void onResponse(T response, Object tag);
    }

    /** Called on the main thread with the error and the request's tag. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error, Object tag);
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, error);
    }

    public final T result;
    public final VolleyError error;

    private Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
