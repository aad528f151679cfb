package com.calretix.talk.volley;

/**
 * Thrown by Request.getHeaders/getParams when the request can not be authorised; also
 * delivered for a 401/403 answer.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
