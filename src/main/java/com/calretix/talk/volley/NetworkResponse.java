/*
 * Built by RequestQueue.execute for every answer. The constructor replaces a null body and null
 * headers with empty values, so readers need no null checks. bodyAsString decodes the bytes with a
 * charset taken from Content-Type.
 */
package com.calretix.talk.volley;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * What the server sent back: status code, body bytes and headers.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data == null ? new byte[0] : data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    /**
     * The body as text, in UTF-8 unless the Content-Type names another charset.
     */
    public String bodyAsString() {
        String charset = "UTF-8";
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                // Each ';' part is trimmed and matched case-insensitively, and the last charset=
                // part wins, e.g. "text/html; Charset=GBK" yields GBK.
                if (p.toLowerCase().startsWith("charset=")) {
                    charset = p.substring("charset=".length());
                }
            }
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform's default charset instead of
            // failing.
            return new String(data);
        }
    }
}
