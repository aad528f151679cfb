package com.calretix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's shop server, which can't be had. The app reaches it through
 * NetWorkFun (ComConst.SERVICE_PROTOCAL_DOMAIN + "/api/..."; the hosts written into the code,
 * such as http://mall.example, are pointed here with the same path). It keeps its data in memory,
 * starting from seed.json beside this class, and does the work of each call from the request and
 * the stored state. Every reply is the app's envelope (model.MResponse):
 * {"biz_action":"0"|"1","biz_msg":"...","return_status":"...","server_time":"...","data":...}.
 * <p>
 * Params come as query string and/or form-encoded body; the user's token comes in the
 * X-Auth-Token header (the name JsonCommon sends), or as a "token" param.
 * Each group of calls registers its routes in its own class (AppCalls, AccountCalls, ...).
 * <p>
 * Where a refusal arrives is chosen per call, from the screens that make it: a call in
 * REFUSED_AS_ERROR is made by screens that read a refusal only in onErrorHappened, so its refusal
 * goes with an HTTP error status (its return_status when that is one, else 400) and the app's
 * network helper hands biz_action, biz_msg and data to onErrorHappened; every other refusal goes
 * as HTTP 200 with biz_action "1", which reaches onDataChanged, where the screens making those
 * calls read biz_action (login, registration, SMS codes, passwords, addresses, order list ...).
 * A refusal with the app's own code (biz_action such as "8") goes with an HTTP error status on
 * every call, since the screens read those codes in onErrorHappened.
 */
public final class ShopServer {

    /** The calls whose refusal goes with an HTTP error status (see the class comment). */
    private static final Set<String> REFUSED_AS_ERROR = new HashSet<String>(Arrays.asList(
            "GET /api/goods/{id}", "POST /api/carts", "GET /api/carts", "PUT /api/carts/batch_update",
            "POST /api/carts/batch_create", "POST /api/v2/orders/order_confirm",
            "POST /api/v2/orders/change_order", "GET /api/orders/{sn}", "GET /api/orders/{sn}/payment_check",
            "GET /api/v2/payments/alipay_app", "GET /api/v2/payments/wxpay_app", "GET /api/v2/orders/success",
            "POST /api/appraises", "GET /api/after_sales/new", "POST /api/after_sales",
            "POST /api/coupons/{id}/present_to", "POST /api/feedback", "GET /api/goods_collections",
            "POST /api/goods_collections", "GET /api/registrations/shop_name",
            "GET /shop/api/wsmall/index", "POST /shop/api/wsmall/upgrade", "GET /api/nations/{id}",
            "GET /api/nations/{id}/product_list", "GET /api/categories/{id}", "GET /api/brands/{id}",
            "GET /api/goods_activities/{id}", "GET /api/goods_activities/{id}/page",
            "GET /shop/api/hyk/hyk_park_goods_list", "GET /api/chat_groups/{id}", "PUT /api/chat_groups/{id}",
            "POST /api/chat_groups/{id}/quit", "POST /api/bargain_applications",
            "POST /api/registrations/quick_check", "POST /api/orders/order_confirm_with_supply",
            "POST /api/idcard_infos/verify", "GET /api/orders/{sn}/idcard_info", "POST /api/v2/orders/bargain",
            "DELETE /api/orders/destroy_all_deleted_orders", "GET /api/v2/goods_activities/{id}"));

    /** One call handler: computes the reply from the request and the store. */
    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final boolean refusedAsError;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.refusedAsError = REFUSED_AS_ERROR.contains(method + " " + path);
            this.segments = path.substring(1).split("/");
            this.handler = handler;
        }

        /** Returns the path variables ({name} segments) when the path matches, else null. */
        Map<String, String> match(String method, String[] parts) {
            if (!this.method.equals(method) || parts.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<String, String>();
            for (int i = 0; i < parts.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), parts[i]);
                } else if (!s.equals(parts[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final List<Route> routes = new ArrayList<Route>();

    private ShopServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        AppCalls.register(this, store);
        AccountCalls.register(this, store);
        SearchCalls.register(this, store);
        GoodsCalls.register(this, store);
        CartCalls.register(this, store);
        OrderCalls.register(this, store);
        PersonCalls.register(this, store);
        TalkCalls.register(this, store);
        HomeCalls.register(this, store);
        PintuanCalls.register(this, store);
        ShangxinCalls.register(this, store);
        HaitaoCalls.register(this, store);
        PreferentialCalls.register(this, store);
        UploadCalls.register(this, store);
        IdCardOcr.register(this, store);
        WebPages.register(this, store);
        http.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static ShopServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ShopServer server = new ShopServer(http, Store.fromSeed());
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the shop stand-in on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The shop's own side of an order (set by OrderCalls): payment received, parcel sent. */
    java.util.function.BiPredicate<String, String> shopSide;

    /**
     * Does what the shop does outside the app to order sn: "paid" (the payment came; it waits to
     * ship) or "delivered" (the parcel left); "after_sale_agreed" / "after_sale_refused" (its
     * after-sale is decided) or "rebate_paid" (a received order's rebate). False if there is no
     * such order in a state for it.
     */
    public boolean shopAdvances(String sn, String step) {
        return shopSide.test(sn, step) || notices.advance(sn, step, store);
    }

    /** What the IM service pushes to the users' devices about their orders (Notices). */
    final Notices notices = new Notices();

    /** The last SMS code issued for this mobile (no SMS can be sent), or null. */
    public String lastSmsCode(String mobile) {
        return store.lastSmsCode(mobile);
    }

    /** The answer (quarter turns per piece, "1,0,3,2") to the picture check last drawn (AccountCalls). */
    volatile String lastImageCode;

    /** The answer to the picture check last drawn, which only a person looking at it could give; or null. */
    public String lastImageCode() {
        return lastImageCode;
    }

    /**
     * Sets the app versions that the version check (AppCalls) compares the app's with: an app
     * older than latest is offered the upgrade, one older than minSupported must upgrade.
     */
    public void setAppVersions(String latest, String minSupported) {
        com.google.gson.JsonObject v = store.seed.getAsJsonObject("version");
        synchronized (v) {
            v.addProperty("latest", latest);
            v.addProperty("min_supported", minSupported);
        }
    }

    /** A placeholder picture: 64x64 pixels of one colour, in format ("png", "jpg"). */
    static byte[] solidPicture(java.awt.Color color, String format) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** Serves the paths under prefix with handler as they are (files, not the JSON envelope). */
    void onRaw(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** Adds a route; path segments written as {name} are path variables. */
    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        int status = 200;
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String[] parts = path.substring(1).split("/");
            reply = null;
            for (Route route : routes) {
                Map<String, String> vars = route.match(method, parts);
                if (vars != null) {
                    Call call = new Call(method, path, readParams(ex), vars,
                            ex.getRequestHeaders().getFirst("X-Auth-Token"));
                    reply = route.handler.handle(call);
                    if (reply != null) { // null: the handler leaves this path to a later route
                        if ((route.refusedAsError && reply.refused()) || reply.coded()) {
                            status = reply.errorStatus();
                        }
                        break;
                    }
                }
            }
            if (reply == null) {
                status = 404;
                reply = Reply.refuse("404", "no such call: " + method + " " + path);
            }
        } catch (Exception e) {
            status = 500;
            reply = Reply.refuse("500", "server error: " + e);
        }
        byte[] body = reply.toJson().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query string params, then form-encoded body params (any method). */
    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), params);
        } else if (type.startsWith("application/json")) {
            // JsonCommon's POST/PUT/DELETE send their params as one flat JSON object.
            java.util.Scanner in = new java.util.Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next().trim() : "";
            if (body.startsWith("{")) {
                for (Map.Entry<String, com.google.gson.JsonElement> e
                        : com.google.gson.JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    com.google.gson.JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        return params;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer server = start(port);
        System.out.println("Shop stand-in serving at " + server.baseUrl());
    }
}
