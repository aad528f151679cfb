package com.calretix.stub;

import java.util.Map;

/** One request as the handlers see it: method, path, params, path variables and the user's token. */
final class Call {
    final String method;
    final String path;
    private final Map<String, String> params;
    private final Map<String, String> pathVars;
    private final String token;

    Call(String method, String path, Map<String, String> params, Map<String, String> pathVars,
         String headerToken) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.pathVars = pathVars;
        this.token = headerToken != null && !headerToken.isEmpty() ? headerToken : params.get("token");
    }

    /** The param's value, or null when it is absent. */
    String param(String name) {
        return params.get(name);
    }

    /** The param's trimmed value, or "" when it is absent. */
    String text(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The param as a whole number, or fallback when it is absent or no number. */
    int number(String name, int fallback) {
        return GoodsCalls.parseInt(text(name), fallback);
    }

    /** The value of a {name} segment of the route's path. */
    String pathVar(String name) {
        return pathVars.get(name);
    }

    /** The token sent with the call (X-Auth-Token header, else "token" param), or null. */
    String token() {
        return token;
    }
}
