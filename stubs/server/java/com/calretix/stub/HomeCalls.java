package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The home tab's calls: the home feed (MHome, paged by sections, built from seed-home.json and the
 * catalogue in seed.json), the time-limited sales (home strip and TimeLimitActivity's list, whose
 * state follows the clock), the shop info, the customer-service group, the partner-mall (wsmall)
 * account of the user, and the apk that the version check offers for download.
 */
final class HomeCalls {

    private HomeCalls() {
    }

    static void register(ShopServer server, final Store store) {
        final JsonObject home = load();
        /** The partner-mall state per user mobile: 1 once the user has become an intern owner. */
        final java.util.Map<String, Integer> upgraded = new java.util.HashMap<String, Integer>();

        // NetWorkFun.getHome / getHomeBestSeller: GET /api/v2/home (page, per_page) -> MHome;
        // per_page sections a page.
        server.on("GET", "/api/v2/home", call -> {
            int page = Math.max(1, call.number("page", 1));
            int per = Math.max(1, call.number("per_page", 6));
            JsonArray sections = home.getAsJsonArray("sections");
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * per; i < Math.min(sections.size(), page * per); i++) {
                data.add(section(store, home, sections.get(i).getAsJsonObject()));
            }
            JsonObject r = new JsonObject();
            r.addProperty("current_page", page);
            r.addProperty("pages", Math.max(1, (sections.size() + per - 1) / per));
            r.addProperty("total", sections.size());
            r.add("search_word", home.get("search_word"));
            r.add("shop", shop(store));
            r.add("share_config", home.get("share_config"));
            JsonObject extra = new JsonObject();
            extra.addProperty("new_spell_bulk_second", 0);
            extra.addProperty("is_readed", true);
            r.add("extra_infos", extra);
            // The goods the logged-in user has collected show so.
            Store.User user = store.userByToken(call.token());
            for (JsonElement section : data) {
                JsonElement items = section.getAsJsonObject().get("data");
                for (JsonElement e : user == null || !items.isJsonArray() ? new JsonArray() : items.getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.has("spu_id")) {
                        item.addProperty("is_collected", store.collected.test(user, item.get("spu_id").getAsString()));
                    }
                }
            }
            r.add("home_data", data);
            return Reply.ok(r);
        });

        // NetWorkFun.getHomeStepTimeLimit: GET /api/home/step_time_limit (time_type) -> MTileLimitHome.
        server.on("GET", "/api/home/step_time_limit", call -> {
            JsonObject r = stepTimeLimit(store, home, call.text("time_type"));
            r.addProperty("goods_type", "normal");
            return Reply.ok(r);
        });

        // NetWorkFun.sendGetTimeLimit: GET /api/goods_activities/step_time_limit (time_type,
        // goods_type, page, per_page) -> MTileLimit.
        server.on("GET", "/api/goods_activities/step_time_limit", call -> {
            JsonObject all = stepTimeLimit(store, home, call.text("time_type"));
            JsonArray goods = all.getAsJsonArray("data");
            int page = Math.max(1, call.number("page", 1));
            int per = Math.max(1, call.number("per_page", 20));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * per; i < Math.min(goods.size(), page * per); i++) {
                data.add(goods.get(i));
            }
            JsonObject r = new JsonObject();
            r.addProperty("current_page", page);
            r.addProperty("pages", Math.max(1, (goods.size() + per - 1) / per));
            r.addProperty("total", goods.size());
            r.addProperty("time_type", all.get("time_type").getAsString());
            r.addProperty("goods_type", call.text("goods_type").isEmpty() ? "normal" : call.text("goods_type"));
            r.add("activities", all.get("activities"));
            r.add("data", data);
            r.add("share_config", home.get("share_config"));
            return Reply.ok(r);
        });

        // NetWorkFun.getHomeShopInfo: GET /api/home/shop_info -> MHomeShopInfo.
        server.on("GET", "/api/home/shop_info", call -> {
            JsonObject r = new JsonObject();
            r.add("shop", shop(store));
            r.add("share_config", home.get("share_config"));
            return Reply.ok(r);
        });

        // NetWorkFun.getXiaonengSetting: GET MALL/shop/api/xiaoneng/group -> MXiaoNengContent.
        server.on("GET", "/shop/api/xiaoneng/group", call -> Reply.ok(home.get("xiaoneng")));

        // NetWorkFun.getWSMallUpdate: GET MALL/shop/api/wsmall/index -> MNewBorn (needs a session).
        server.on("GET", "/shop/api/wsmall/index", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonObject r = home.getAsJsonObject("wsmall").deepCopy();
            int up = upgraded.containsKey(user.mobile) ? upgraded.get(user.mobile) : 0;
            r.addProperty("is_up", up);
            r.addProperty("is_change_user_identity", up);
            r.add("up_user_info", upUserInfo(user, up));
            return Reply.ok(r);
        });

        // NetWorkFun.postWsmallUpgrade: POST MALL/shop/api/wsmall/upgrade -> MNewBornUpgrade: the
        // user becomes an intern owner of the partner mall (the 猫粮 moves with the account).
        server.on("POST", "/shop/api/wsmall/upgrade", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            upgraded.put(user.mobile, 1);
            JsonObject r = new JsonObject();
            r.addProperty("is_up", 1);
            r.addProperty("is_change_user_identity", 1);
            r.add("up_user_info", upUserInfo(user, 1));
            return Reply.ok(r);
        });

        // The apk that the version check offers (seed.json version.download, MALL/download/...):
        // a file of apk_size bytes, with its length for DownloadFile's progress.
        final int apkSize = home.get("apk_size").getAsInt();
        server.onRaw("/download/", ex -> {
            byte[] body = new byte[apkSize];
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) i;
            }
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            if (ex.getRequestMethod().equals("HEAD")) {
                // the length alone, as DownloadFile asks it first
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
    }

    private static JsonObject load() {
        InputStream in = HomeCalls.class.getResourceAsStream("seed-home.json");
        if (in == null) {
            throw new IllegalStateException("seed-home.json is not on the class path (com/calretix/stub/)");
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject shop(Store store) {
        JsonObject s = store.shop().deepCopy();
        s.addProperty("screen_name", s.get("shop_name").getAsString());
        s.addProperty("profile_img", s.get("top_img").getAsString());
        s.addProperty("app_key", "");
        s.addProperty("product_count", store.seed.getAsJsonArray("goods").size());
        return s;
    }

    /** A goods of the catalogue as a home entry (MHomeBeanBase). */
    static JsonObject goodsItem(JsonObject g) {
        JsonObject item = new JsonObject();
        item.addProperty("id", g.get("spu_id").getAsInt());
        item.addProperty("spu_id", g.get("spu_id").getAsString());
        item.addProperty("spu_sn", g.get("spu_sn").getAsString());
        item.addProperty("spu_name", g.get("spu_name").getAsString());
        item.addProperty("name", g.get("spu_name").getAsString());
        item.addProperty("type", "goods");
        item.addProperty("goods_type", g.get("goods_type").getAsString());
        item.addProperty("profile_img", g.get("profile_img").getAsString());
        item.addProperty("image_path", g.get("profile_img").getAsString());
        item.addProperty("vip_price", g.get("vip_price").getAsString());
        item.addProperty("original_price", g.get("original_price").getAsString());
        int stock = 0;
        for (JsonElement s : g.getAsJsonArray("skus")) {
            stock += GoodsCalls.stock(s.getAsJsonObject());
        }
        item.addProperty("stock", stock);
        item.addProperty("stock_num", stock);
        item.addProperty("sum_goods_stock", stock);
        item.addProperty("sale_num", 0);
        item.addProperty("is_collected", false);
        item.addProperty("url", "");
        return item;
    }

    private static JsonObject section(Store store, JsonObject home, JsonObject seed) {
        String type = seed.get("type").getAsString();
        if (type.equals("step_time_limit")) {
            JsonObject s = stepTimeLimit(store, home, "");
            s.addProperty("type", type);
            s.addProperty("good_type", "normal");
            return s;
        }
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        if (seed.has("title")) {
            s.add("title", seed.get("title"));
        }
        if (seed.has("headlines_img")) {
            s.add("headlines_img", seed.get("headlines_img"));
        }
        JsonArray data = new JsonArray();
        if (seed.has("goods")) {
            for (JsonElement id : seed.getAsJsonArray("goods")) {
                data.add(goodsItem(GoodsCalls.spu(store, id.getAsString())));
            }
        } else if (type.equals("category_recommend")) {
            int cat = seed.get("category_id").getAsInt();
            s.addProperty("category_id", cat);
            for (JsonElement c : store.seed.getAsJsonArray("categories")) {
                if (c.getAsJsonObject().get("category_id").getAsInt() == cat) {
                    s.addProperty("title", c.getAsJsonObject().get("name").getAsString());
                }
            }
            s.addProperty("profile_img", "http://mall.example/static/cat/" + cat + "-banner.jpg");
            for (JsonElement e : store.seed.getAsJsonArray("goods")) {
                if (e.getAsJsonObject().get("category_id").getAsInt() == cat) {
                    data.add(goodsItem(e.getAsJsonObject()));
                }
            }
        } else {
            for (JsonElement e : seed.getAsJsonArray("data")) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                if (entry.has("goods")) {
                    JsonObject item = goodsItem(GoodsCalls.spu(store, entry.remove("goods").getAsString()));
                    for (String key : entry.keySet()) {
                        item.add(key, entry.get(key));
                    }
                    entry = item;
                }
                data.add(entry);
            }
        }
        s.add("data", data);
        return s;
    }

    /**
     * The time-limited sale of one slot (the default slot when timeType is not one of the three):
     * its goods with their activity prices, stock and times relative to now.
     */
    private static JsonObject stepTimeLimit(Store store, JsonObject home, String timeType) {
        JsonObject tl = home.getAsJsonObject("time_limit");
        if (!tl.getAsJsonObject("goods").has(timeType)) {
            timeType = tl.get("default").getAsString();
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray data = new JsonArray();
        for (JsonElement e : tl.getAsJsonObject("goods").getAsJsonArray(timeType)) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject g = GoodsCalls.spu(store, seed.get("goods").getAsString());
            JsonObject item = goodsItem(g);
            int stock = seed.get("stock").getAsInt();
            int sold = seed.get("sold").getAsInt();
            item.addProperty("activity_id", 900 + g.get("spu_id").getAsInt());
            item.addProperty("activity_price", seed.get("activity_price").getAsString());
            item.addProperty("goods_price", seed.get("activity_price").getAsString());
            item.addProperty("stock", stock);
            item.addProperty("initial_goods_stock", stock + sold);
            item.addProperty("goods_sale_number", sold);
            item.addProperty("start_time", String.valueOf(now + seed.get("start").getAsLong()));
            item.addProperty("end_time", String.valueOf(now + seed.get("end").getAsLong()));
            item.addProperty("time_type", timeType);
            data.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("time_type", timeType);
        r.add("activities", tl.get("activities"));
        r.add("data", data);
        return r;
    }

    private static JsonObject upUserInfo(Store.User user, int up) {
        JsonObject info = new JsonObject();
        info.addProperty("wanse_user_iden", up == 1 ? 4 : 0);
        info.addProperty("password", up == 1 ? user.mobile.substring(user.mobile.length() - 6) : "");
        info.addProperty("recommender_name", up == 1 ? "Thalassa 海淘小店" : "");
        info.addProperty("recommender_mobile", up == 1 ? "400-000-0000" : "");
        return info;
    }
}
