package com.calretix.thalassa.volleypkg;

import android.content.Context;

import com.calretix.talk.volley.NetworkResponse;
import com.calretix.talk.volley.VolleyError;
import com.calretix.thalassa.json.JsonFuncMgr;
import com.calretix.thalassa.model.MResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.SocketTimeoutException;

/**
 * The helper every screen uses: a 2xx answer becomes an MResponse for onDataChanged; an answer
 * that is not JSON, an error status or no answer at all goes to onErrorHappened.
 */
public class ReverseRegisterNetworkHelper extends NetworkHelper<MResponse> {

    public ReverseRegisterNetworkHelper(Context context) {
        super(context);
    }

    @Override
    protected void disposeResponse(String response, Object tag, String url) {
        if (response == null || response.trim().length() == 0) {
            notifyErrorHappened(SystemParams.RESPONSE_IS_NULL, "返回数据为空", tag, url);
            return;
        }
        MResponse mResponse;
        try {
            mResponse = JsonFuncMgr.getInstance().toMResponse(response);
        } catch (Exception e) {
            notifyErrorHappened(SystemParams.RESPONSE_FORMAT_ERROR, "返回数据格式错误", tag, url);
            return;
        }
        notifyDataChanged(mResponse, tag);
    }

    /**
     * An error answer in the server's JSON form gives biz_action (else return_status) as the
     * code, biz_msg as the message and its data as the last argument; any other error answer
     * gives the HTTP status and the body; no answer gives RESPONSE_TIME_OUT or VOLLEY_ERROR_CODE.
     */
    @Override
    protected void disposeVolleyError(VolleyError error, Object tag, String url) {
        NetworkResponse response = error == null ? null : error.networkResponse;
        if (response == null) {
            if (error != null && error.getCause() instanceof SocketTimeoutException) {
                notifyErrorHappened(SystemParams.RESPONSE_TIME_OUT, "网络连接超时", tag, url);
            } else {
                notifyErrorHappened(SystemParams.VOLLEY_ERROR_CODE, "网络连接失败", tag, url);
            }
            return;
        }
        String body = response.bodyAsString();
        JsonObject json = null;
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
            }
        } catch (Exception e) {
            json = null;
        }
        if (json == null) {
            notifyErrorHappened(String.valueOf(response.statusCode), body, tag, url);
            return;
        }
        String code = asString(json.get("biz_action"));
        if (code == null) {
            code = asString(json.get("return_status"));
        }
        if (code == null) {
            code = String.valueOf(response.statusCode);
        }
        String msg = asString(json.get("biz_msg"));
        notifyErrorHappened(code, msg == null ? "" : msg, tag, asString(json.get("data")));
    }

    private static String asString(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }
}
