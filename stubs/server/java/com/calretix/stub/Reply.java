package com.calretix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The app's reply envelope (model.MResponse): biz_action "0" success, "1" refusal. */
final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final JsonObject body = new JsonObject();

    private Reply(String action, String status, String msg, JsonElement data) {
        body.addProperty("biz_action", action);
        body.addProperty("biz_msg", msg);
        body.addProperty("return_status", status);
        body.addProperty("server_time", String.valueOf(System.currentTimeMillis() / 1000));
        body.add("data", data == null ? new JsonObject() : data);
    }

    /** Success with data: a JsonElement, or any object that Gson writes. */
    static Reply ok(Object data) {
        JsonElement json = data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
        return new Reply("0", "200", "ok", json);
    }

    /** A reply whose biz_msg the app shows the user. */
    static Reply ok(Object data, String msg) {
        Reply r = ok(data);
        r.body.addProperty("biz_msg", msg);
        return r;
    }

    static Reply refuse(String msg) {
        return refuse("400", msg);
    }

    /** A status that is no HTTP status (such as "8") is the app's own code, sent as biz_action. */
    static Reply refuse(String status, String msg) {
        return refuse(status, msg, null);
    }

    /** A refusal that carries data for the screen that reads it. */
    static Reply refuse(String status, String msg, JsonElement data) {
        return new Reply(status.matches("\\d\\d\\d") ? "1" : status, status, msg, data);
    }

    static Reply notLoggedIn() {
        return refuse("401", "请先登录");
    }

    /** True for a refusal (biz_action other than "0"). */
    boolean refused() {
        return !"0".equals(body.get("biz_action").getAsString());
    }

    /** True for a refusal with the app's own code, which the screens read in onErrorHappened. */
    boolean coded() {
        return refused() && !"1".equals(body.get("biz_action").getAsString());
    }

    /** The HTTP status of a refusal sent as an error: its return_status when that is one, else 400. */
    int errorStatus() {
        String status = body.get("return_status").getAsString();
        return status.matches("[45]\\d\\d") ? Integer.parseInt(status) : 400;
    }

    /** Copies the members of obj to the top level too (for callers that parse the whole reply). */
    Reply alsoAtTop(JsonObject obj) {
        for (String key : obj.keySet()) {
            if (!body.has(key)) {
                body.add(key, obj.get(key));
            }
        }
        return this;
    }

    String toJson() {
        return GSON.toJson(body);
    }
}
