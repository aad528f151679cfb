package com.calretix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web pages that the stand-in's own data link to, served as plain HTML for the app's web
 * views: each page link of the home feed (seed-home.json: banners, headline, promotions, ...) and
 * of the overseas tabs (seed-haitao.json), the detail page of each published notice
 * (/api/message_details/{detail_id}, seed-person.json), the after-sale page of an order
 * (/api/after-sale-for-app?order_sn=...) and a user's after-sale list (method=afterlist&user_id=...).
 * Any other path under these answers 404.
 */
final class WebPages {

    private WebPages() {
    }

    static void register(ShopServer server, Store store) {
        final String shopName = store.shop().get("shop_name").getAsString();
        // path -> heading, for every page link of the home feed
        final Map<String, String> pages = new LinkedHashMap<String, String>();
        collect(load("seed-home.json"), shopName, pages);
        collect(load("seed-haitao.json"), shopName, pages);
        for (String path : pages.keySet()) {
            server.onRaw(path, ex -> {
                String heading = pages.get(ex.getRequestURI().getPath());
                send(ex, heading, heading == null ? null : shopName);
            });
        }

        // The detail page of a notice that /api/messages publishes: its title and text.
        final Map<String, JsonObject> details = new LinkedHashMap<String, JsonObject>();
        for (JsonElement e : load("seed-person.json").getAsJsonArray("messages")) {
            details.put(e.getAsJsonObject().get("detail_id").getAsString(), e.getAsJsonObject());
        }
        server.onRaw("/api/message_details/", ex -> {
            JsonObject m = details.get(ex.getRequestURI().getPath().substring("/api/message_details/".length()));
            send(ex, m == null ? null : m.get("title").getAsString(), m == null ? null : m.get("content").getAsString());
        });

        // The after-sale page of an order (the app builds the link: method, order_id, order_sn, afterid),
        // or with method=afterlist the after-sale requests of the user of user_id.
        server.onRaw("/api/after-sale-for-app", ex -> {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if ("afterlist".equals(q.get("method"))) {
                Store.User user = store.userById(q.get("user_id"));
                List<String> lines = user == null ? null : store.afterSales.apply(user);
                send(ex, user == null ? null : "我的售后", lines == null || lines.isEmpty() ? "暂无售后记录" : String.join("<br>", lines));
                return;
            }
            String sn = q.get("order_sn");
            boolean found = ex.getRequestURI().getPath().equals("/api/after-sale-for-app") && sn != null && !sn.isEmpty();
            String after = q.containsKey("afterid") ? "，售后单 " + q.get("afterid") : "";
            send(ex, found ? "售后详情" : null, "订单 " + sn + after);
        });
    }

    /** Adds each page link (url, imgLink) under obj with the nearest title, headline or name. */
    private static void collect(JsonElement e, String heading, Map<String, String> pages) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collect(item, heading, pages);
            }
        } else if (e.isJsonObject()) {
            JsonObject obj = e.getAsJsonObject();
            for (String key : new String[]{"title", "msg1", "name"}) {
                if (obj.has(key) && obj.get(key).isJsonPrimitive()) {
                    heading = obj.get(key).getAsString();
                    break;
                }
            }
            for (Map.Entry<String, JsonElement> member : obj.entrySet()) {
                JsonElement v = member.getValue();
                if ((member.getKey().equals("url") || member.getKey().equals("imgLink")) && v.isJsonPrimitive()) {
                    String path = pagePath(v.getAsString());
                    if (path != null && !pages.containsKey(path)) {
                        pages.put(path, heading);
                    }
                } else {
                    collect(v, heading, pages);
                }
            }
        }
    }

    /** The path of a web link on one of the code's .example hosts, or null (pictures, files, app links). */
    private static String pagePath(String url) {
        int host = url.startsWith("http://") ? 7 : url.startsWith("https://") ? 8 : -1;
        int slash = host < 0 ? -1 : url.indexOf('/', host);
        if (slash < 0 || !url.substring(host, slash).endsWith(".example")) {
            return null;
        }
        String path = url.substring(slash);
        return path.startsWith("/static/") || path.startsWith("/download/") ? null : path;
    }

    private static void send(HttpExchange ex, String title, String text) throws IOException {
        String html = title == null ? "<html><body>404</body></html>"
                : "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(title == null ? 404 : 200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static JsonObject load(String name) {
        try (InputStreamReader in = new InputStreamReader(WebPages.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(name + " is not on the class path", e);
        }
    }
}
