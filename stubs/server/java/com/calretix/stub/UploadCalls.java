/*
 * Hands out a signed upload configuration, then accepts multipart POST forms whose access id and
 * HMAC-SHA1 signature over the policy match it, keeping each file in memory under its form key and
 * serving it back at /oss/{key}.
 */
package com.calretix.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the file store that pictures are uploaded to (avatar, feedback, review and
 * after-sale pictures, ID cards), with the call that hands out its upload configuration. The app
 * posts a multipart form (HttpClientUploadManager) to the store's host, which ComConst.mapUrl
 * points at /oss here: OSSAccessKeyId, policy and Signature from GET /api/utils/oss_config, the
 * object's key, success_action_status and the file. A form signed with this configuration is kept
 * in memory under its key and served back at /oss/{key}.
 */
final class UploadCalls {

    static final String ACCESS_ID = "thalassa-stand-in";
    private static final String SECRET = "stand-in-upload-secret";
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private UploadCalls() {
    }

    static void register(final ShopServer server, Store store) {
        final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

        // NetWorkFun.getOssConfig: GET /api/utils/oss_config -> {"oss_conf": OssConfig}; host is
        // where the forms go (this stand-in).
        server.on("GET", "/api/utils/oss_config", call -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("expiration", java.time.Instant.now().plusSeconds(3600).toString());
            String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject conf = new JsonObject();
            conf.addProperty("access_id", ACCESS_ID);
            conf.addProperty("policy", encoded);
            conf.addProperty("signature", sign(encoded));
            conf.addProperty("host", server.baseUrl() + "/oss");
            JsonObject r = new JsonObject();
            r.add("oss_conf", conf);
            return Reply.ok(r);
        });

        // The store: POST /oss (the form) keeps the file; GET /oss/{key} gives it back.
        server.onRaw("/oss", ex -> {
            try {
                String path = ex.getRequestURI().getPath();
                if (ex.getRequestMethod().equalsIgnoreCase("GET")) {
                    byte[] file = path.startsWith("/oss/") ? files.get(path.substring(5)) : null;
                    String type = path.endsWith(".png") ? "image/png"
                            : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
                    send(ex, file == null ? 404 : 200, file == null ? "text/plain" : type,
                            file == null ? "no such file".getBytes(StandardCharsets.UTF_8) : file);
                    return;
                }
                Map<String, byte[]> form = multipart(ex);
                String policy = text(form, "policy");
                String key = text(form, "key");
                // Only the access id and the signature are checked; the expiration written into
                // the policy is never read, so an expired policy is still accepted here, unlike
                // the object store this imitates, which rejects it.
                if (!ACCESS_ID.equals(text(form, "OSSAccessKeyId")) || !sign(policy).equals(text(form, "Signature"))) {
                    send(ex, 403, "application/xml", xml("Error", "Code", "SignatureDoesNotMatch"));
                } else if (key.isEmpty() || !form.containsKey("file")) {
                    send(ex, 400, "application/xml", xml("Error", "Code", "InvalidArgument"));
                } else {
                    files.put(key, form.get("file"));
                    if ("201".equals(text(form, "success_action_status"))) {
                        send(ex, 201, "application/xml", xml("PostResponse",
                                "Location", server.baseUrl() + "/oss/" + key, "Key", key));
                    } else {
                        // Any success_action_status other than 201 gives 204 in this stub, whereas
                        // the real store answers 200 with an empty body when 200 is asked for.
                        send(ex, 204, "application/xml", null);
                    }
                }
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static String sign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] v = form.get(name);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8).trim();
    }

    /** One element with the given child elements (name, text, name, text ...). */
    private static byte[] xml(String root, String... children) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">");
        for (int i = 0; i < children.length; i += 2) {
            b.append('<').append(children[i]).append('>').append(children[i + 1]
                    .replace("&", "&amp;").replace("<", "&lt;")).append("</").append(children[i]).append('>');
        }
        return b.append("</").append(root).append('>').toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        if (body != null) {
            out.write(body);
        }
        out.close();
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] sep = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.write('\r');
        buf.write('\n'); // so that the first boundary reads like the others
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        byte[] body = buf.toByteArray();
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        for (int at = indexOf(body, sep, 0); at >= 0; ) {
            int start = at + sep.length;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, sep, headEnd);
            if (next < 0) {
                break;
            }
            Matcher m = NAME.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
