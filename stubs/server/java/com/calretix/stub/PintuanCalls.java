package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The group-buy (拼团) calls, from seed-pintuan.json and the catalogue in seed.json: the city list
 * and the city of a location, the group-buy activities (v1 list by scope and city, v2 tabs and
 * tab contents), one group's details with its members, the user's own groups, and the latest
 * group order (the floating "new order" toast). An activity is active between its start and end
 * time, upcoming before; a group is pending until it has as many members as its activity needs
 * (then finish) or its time runs out (then failure).
 */
final class PintuanCalls {

    static final int PAGE_SIZE = 10;

    private PintuanCalls() {
    }

    /** seed-pintuan.json beside this class (its times are hours from now, see hoursFromNow). */
    static JsonObject load() {
        try (InputStreamReader in = new InputStreamReader(
                PintuanCalls.class.getResourceAsStream("seed-pintuan.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed-pintuan.json is not on the class path", e);
        }
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Epoch seconds of a seed time given in hours from startSeconds. */
    static long hoursFrom(long startSeconds, JsonObject o, String key) {
        return startSeconds + (long) (o.get(key).getAsDouble() * 3600);
    }

    /** The group buys of this store: seed-pintuan.json with its times made epoch seconds, loaded once. */
    static JsonObject groupBuys(Store store) {
        synchronized (store) {
            if (store.groupBuys == null) {
                JsonObject seed = load();
                long start = nowSeconds();
                for (JsonElement e : seed.getAsJsonArray("activities")) {
                    JsonObject a = e.getAsJsonObject();
                    a.addProperty("start_time", hoursFrom(start, a, "start_h"));
                    a.addProperty("end_time", hoursFrom(start, a, "end_h"));
                }
                for (JsonElement e : seed.getAsJsonArray("groups")) {
                    JsonObject g = e.getAsJsonObject();
                    g.addProperty("end_time", hoursFrom(start, g, "end_h"));
                    for (JsonElement m : g.getAsJsonArray("members")) {
                        m.getAsJsonObject().addProperty("created_at", hoursFrom(start, m.getAsJsonObject(), "joined_h"));
                    }
                }
                store.groupBuys = seed;
            }
            return store.groupBuys;
        }
    }

    static void register(ShopServer server, final Store store) {
        final JsonObject seed = groupBuys(store);
        final JsonArray activities = seed.getAsJsonArray("activities");
        // The groups as they stand, new groups (OrderCalls) included.
        final List<JsonObject> groups = new java.util.AbstractList<JsonObject>() {
            public JsonObject get(int i) {
                return seed.getAsJsonArray("groups").get(i).getAsJsonObject();
            }

            public int size() {
                return seed.getAsJsonArray("groups").size();
            }
        };

        // NetWorkFun.getSpellBullksCitys: GET /api/spell_bulks/cities -> MCitysAll (hot cities and
        // all cities grouped by the first letter of their pinyin).
        server.on("GET", "/api/spell_bulks/cities", call -> {
            JsonArray hot = new JsonArray();
            java.util.TreeMap<String, JsonArray> byLetter = new java.util.TreeMap<String, JsonArray>();
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("hot").getAsBoolean()) {
                    hot.add(city(c));
                }
                String letter = c.get("pinyin").getAsString().substring(0, 1).toUpperCase();
                byLetter.computeIfAbsent(letter, k -> new JsonArray()).add(city(c));
            }
            JsonArray normal = new JsonArray();
            for (java.util.Map.Entry<String, JsonArray> en : byLetter.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("letter", en.getKey());
                group.add("cities", en.getValue());
                normal.add(group);
            }
            JsonObject r = new JsonObject();
            r.add("hot_cities", hot);
            r.add("normal_cities", normal);
            return Reply.ok(r);
        });

        // NetWorkFun.getAddressParse: GET /api/addresses/address_parse (location "lng,lat",
        // location_type) -> MAddressParse: the nearest known city, or empty ids for a bad location.
        server.on("GET", "/api/addresses/address_parse", call -> {
            JsonObject r = new JsonObject();
            String[] ll = call.text("location").split(",");
            double lng;
            double lat;
            try {
                lng = Double.parseDouble(ll[0]);
                lat = Double.parseDouble(ll[1]);
            } catch (Exception e) {
                r.addProperty("city_id", "");
                r.addProperty("city_name", "");
                return Reply.ok(r);
            }
            JsonObject best = null;
            double bestD = Double.MAX_VALUE;
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                double d = Math.pow(c.get("lng").getAsDouble() - lng, 2) + Math.pow(c.get("lat").getAsDouble() - lat, 2);
                if (d < bestD) {
                    bestD = d;
                    best = c;
                }
            }
            r.addProperty("city_id", best.get("id").getAsString());
            r.addProperty("city_name", best.get("name").getAsString());
            return Reply.ok(r);
        });

        // NetWorkFun.getBulks: GET /api/goods_activities/spell_bulks (page, scope active|upcoming|
        // coupon, city_id, coupon_id) -> MSpellBulks.
        server.on("GET", "/api/goods_activities/spell_bulks", call -> {
            String scope = call.text("scope");
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : activities) {
                JsonObject a = e.getAsJsonObject();
                if (!inCity(a, call.text("city_id"))) {
                    continue;
                }
                if (scope.equals("coupon")) {
                    if (isActive(a) && contains(a.getAsJsonArray("coupon_ids"), call.text("coupon_id"))) {
                        list.add(a);
                    }
                } else if (scope.equals("upcoming") ? isUpcoming(a) : isActive(a)) {
                    list.add(a);
                }
            }
            int page = Math.max(1, call.number("page", 1));
            JsonObject r = new JsonObject();
            r.addProperty("current_page", page);
            r.addProperty("pages", pages(list.size()));
            r.add("carousel", page == 1 ? seed.get("carousel") : new JsonArray());
            r.add("goods_activities", goodsPage(store, list, page));
            r.add("share_config", seed.get("share_config"));
            return Reply.ok(r);
        });

        // NetWorkFun.getBulksV2Nav: GET /api/v2/goods_activities/spell_bulk_nav -> MPintuanNav.
        server.on("GET", "/api/v2/goods_activities/spell_bulk_nav", call -> {
            JsonArray nav = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("nav")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.add("share_config", seed.get("share_config"));
                nav.add(item);
            }
            JsonObject r = new JsonObject();
            r.add("nav", nav);
            return Reply.ok(r);
        });

        // NetWorkFun.getSpellBulksV2: GET /api/v2/goods_activities/spell_bulks (scope_name = a tab's
        // data_type, category_id, city_id, page) -> MPintuanBulk: {share_config, content:[{type,data}]};
        // page 1 carries the carousel and focus sections before the goods.
        server.on("GET", "/api/v2/goods_activities/spell_bulks", call -> {
            String scopeName = call.text("scope_name");
            String category = call.text("category_id");
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : activities) {
                JsonObject a = e.getAsJsonObject();
                if (!inCity(a, call.text("city_id"))) {
                    continue;
                }
                if (!category.isEmpty() && !category.equals(a.get("category_id").getAsString())) {
                    continue;
                }
                if (scopeName.equals("upcoming") ? isUpcoming(a) : isActive(a)) {
                    list.add(a);
                }
            }
            int page = Math.max(1, call.number("page", 1));
            JsonArray content = new JsonArray();
            if (page == 1 && !scopeName.equals("upcoming")) {
                content.add(section("spell_bulk_carousel", seed.get("carousel")));
                content.add(section("spell_bulk_focus", seed.get("focus")));
            }
            JsonObject goods = new JsonObject();
            goods.addProperty("current_page", page);
            goods.addProperty("pages", pages(list.size()));
            goods.add("goods_activities", goodsPage(store, list, page));
            content.add(section("activities", goods));
            JsonObject r = new JsonObject();
            r.add("share_config", seed.get("share_config"));
            r.add("content", content);
            return Reply.ok(r);
        });

        // NetWorkFun.getSpellBulksOrders: GET /api/spell_bulks/order -> GoodsNerSpellBullks: the
        // latest join of a group that is still open.
        server.on("GET", "/api/spell_bulks/order", call -> {
            JsonObject latestGroup = null;
            JsonObject latest = null;
            for (JsonObject g : groups) {
                JsonObject a = activity(activities, g.get("activity_id").getAsInt());
                if (!status(g, a).equals("pending")) {
                    continue;
                }
                for (JsonElement e : g.getAsJsonArray("members")) {
                    JsonObject m = e.getAsJsonObject();
                    if (latest == null || m.get("created_at").getAsLong() > latest.get("created_at").getAsLong()) {
                        latest = m;
                        latestGroup = g;
                    }
                }
            }
            JsonObject r = new JsonObject();
            if (latest != null) {
                JsonObject a = activity(activities, latestGroup.get("activity_id").getAsInt());
                JsonObject order = new JsonObject();
                order.addProperty("spell_bulk_id", latestGroup.get("id").getAsInt());
                order.addProperty("title", latest.get("screen_name").getAsString());
                order.addProperty("title_suffix", "刚刚参加了" + a.get("title").getAsString());
                order.addProperty("pic", GoodsCalls.spu(store, a.get("spu_id").getAsString()).get("profile_img").getAsString());
                r.add("order", order);
            }
            return Reply.ok(r);
        });

        // NetWorkFun.getBulksDetail: GET /api/spell_bulks/{id} (page, from) -> MDetailGoodsMain:
        // the group (members paged), its activity and the share text.
        server.on("GET", "/api/spell_bulks/{id}", call -> {
            JsonObject g = byId(groups, call.pathVar("id"));
            if (g == null) {
                return Reply.refuse("404", "拼团不存在");
            }
            JsonObject a = activity(activities, g.get("activity_id").getAsInt());
            JsonObject spu = GoodsCalls.spu(store, a.get("spu_id").getAsString());
            Store.User user = store.userByToken(call.token());
            JsonArray members = g.getAsJsonArray("members");
            int page = Math.max(1, call.number("page", 1));
            JsonArray people = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(members.size(), page * PAGE_SIZE); i++) {
                JsonObject m = members.get(i).getAsJsonObject();
                JsonObject p = new JsonObject();
                p.addProperty("avatar_url", m.get("avatar_url").getAsString());
                p.addProperty("screen_name", m.get("screen_name").getAsString());
                p.addProperty("created_at", m.get("created_at").getAsString());
                p.addProperty("is_create_spell", i == 0);
                people.add(p);
            }
            JsonObject items = new JsonObject();
            items.addProperty("current_page", page);
            items.addProperty("pages", pages(members.size()));
            items.add("data", people);
            JsonObject member = user == null ? null : memberOf(g, user.mobile);

            JsonObject bulk = new JsonObject();
            bulk.addProperty("id", g.get("id").getAsString());
            bulk.add("spell_bulk_items", items);
            bulk.addProperty("stock_num", stockOf(spu));
            bulk.addProperty("sku_cover_pic", spu.get("profile_img").getAsString());
            bulk.addProperty("need_people", Math.max(0, a.get("people_number_limit").getAsInt() - members.size()));
            bulk.addProperty("title", a.get("title").getAsString());
            bulk.addProperty("group_price", a.get("group_price").getAsString());
            bulk.addProperty("people_number_limit", a.get("people_number_limit").getAsString());
            bulk.addProperty("spu_sn", spu.get("spu_sn").getAsString());
            bulk.addProperty("spell_status", status(g, a));
            bulk.addProperty("has_joined", member != null);
            bulk.addProperty("shop_token", store.shop().get("shop_token").getAsString()); // the shop that shares the group
            bulk.addProperty("joined_order_sn", member == null ? "" : member.get("order_sn").getAsString());
            bulk.addProperty("end_time", g.get("end_time").getAsString());
            bulk.addProperty("on_sale", isActive(a));
            JsonObject r = new JsonObject();
            r.add("spell_bulk", bulk);
            r.add("activity", goods(store, a));
            r.add("share_config", seed.get("share_config"));
            return Reply.ok(r);
        });

        // NetWorkFun.getMyBulks: GET /api/spell_bulks (page) -> MMySpellBulksMain: the groups the
        // signed-in user is in, newest first.
        server.on("GET", "/api/spell_bulks", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject g : groups) {
                if (memberOf(g, user.mobile) != null) {
                    mine.add(0, g);
                }
            }
            int page = Math.max(1, call.number("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                JsonObject g = mine.get(i);
                JsonObject a = activity(activities, g.get("activity_id").getAsInt());
                JsonObject spu = GoodsCalls.spu(store, a.get("spu_id").getAsString());
                JsonObject m = memberOf(g, user.mobile);
                JsonObject item = new JsonObject();
                item.addProperty("id", g.get("id").getAsString());
                item.addProperty("title", a.get("title").getAsString());
                item.addProperty("sku_cover_pic", spu.get("profile_img").getAsString());
                item.addProperty("group_price", a.get("group_price").getAsString());
                item.addProperty("end_time", g.get("end_time").getAsString());
                item.addProperty("people_number_limit", a.get("people_number_limit").getAsString());
                item.addProperty("order_id", m.get("order_sn").getAsString());
                item.addProperty("order_sn", m.get("order_sn").getAsString());
                item.addProperty("spell_status", status(g, a));
                list.add(item);
            }
            JsonObject r = new JsonObject();
            r.addProperty("current_page", page);
            r.addProperty("pages", pages(mine.size()));
            r.add("spell_bulks", list);
            return Reply.ok(r);
        });

        // The goods page (GoodsCalls): the spu's group buy, running or to come, as its activity;
        // with one of its groups asked for, that group (spell_bulk); its open groups to join.
        store.groupBuy = (spuId, groupId, user) -> {
            JsonObject a = null;
            for (JsonElement e : activities) {
                JsonObject x = e.getAsJsonObject();
                if (x.get("spu_id").getAsString().equals(spuId) && (isActive(x) || isUpcoming(x))) {
                    a = x;
                }
            }
            if (a == null) {
                return null;
            }
            JsonObject r = new JsonObject();
            JsonObject act = goods(store, a);
            act.addProperty("act_type", "spell_bulk");
            act.addProperty("act_type_cn", "拼团");
            r.add("activity", act);
            r.addProperty("running", isActive(a));
            JsonArray open = new JsonArray();
            synchronized (groups) {
                for (JsonObject g : groups) {
                    if (g.get("activity_id").getAsInt() != a.get("id").getAsInt() || !status(g, a).equals("pending")) {
                        continue;
                    }
                    JsonObject m = memberOf(g, user == null ? "" : user.mobile);
                    if (g.get("id").getAsString().equals(groupId)) {
                        JsonObject bulk = new JsonObject();
                        bulk.addProperty("id", g.get("id").getAsInt());
                        bulk.addProperty("has_joined", m != null);
                        bulk.addProperty("spell_status", status(g, a));
                        bulk.addProperty("flash_alert", "");
                        bulk.addProperty("shop_token", "");
                        r.add("spell_bulk", bulk);
                    }
                    JsonObject first = g.getAsJsonArray("members").get(0).getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("id", g.get("id").getAsInt());
                    item.addProperty("real_end_time", g.get("end_time").getAsLong());
                    item.addProperty("lack_of_people", a.get("people_number_limit").getAsInt() - g.getAsJsonArray("members").size());
                    item.addProperty("user_big_face", first.get("avatar_url").getAsString());
                    item.addProperty("screen_name", first.get("screen_name").getAsString());
                    open.add(item);
                }
            }
            r.add("spell_bulk_groups", open);
            return r;
        };
    }

    private static JsonObject city(JsonObject c) {
        JsonObject r = new JsonObject();
        r.addProperty("id", c.get("id").getAsInt());
        r.addProperty("name", c.get("name").getAsString());
        r.addProperty("pinyin", c.get("pinyin").getAsString());
        return r;
    }

    private static JsonObject section(String type, JsonElement data) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.add("data", data);
        return s;
    }

    static boolean isActive(JsonObject a) {
        long now = nowSeconds();
        return a.get("start_time").getAsLong() <= now && now < a.get("end_time").getAsLong();
    }

    static boolean isUpcoming(JsonObject a) {
        return a.get("start_time").getAsLong() > nowSeconds();
    }

    /** An activity without city_ids is sold in every city; no city_id asks for all. */
    private static boolean inCity(JsonObject a, String cityId) {
        JsonArray ids = a.getAsJsonArray("city_ids");
        return cityId.isEmpty() || ids.size() == 0 || contains(ids, cityId);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static int pages(int count) {
        return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static JsonArray goodsPage(Store store, List<JsonObject> list, int page) {
        JsonArray r = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            r.add(goods(store, list.get(i)));
        }
        return r;
    }

    private static int stockOf(JsonObject spu) {
        int stock = 0;
        for (JsonElement s : spu.getAsJsonArray("skus")) {
            stock += GoodsCalls.stock(s.getAsJsonObject());
        }
        return stock;
    }

    /** One activity as MPTGoods, priced and stocked from its catalogue goods. */
    private static JsonObject goods(Store store, JsonObject a) {
        JsonObject spu = GoodsCalls.spu(store, a.get("spu_id").getAsString());
        JsonObject g = new JsonObject();
        g.addProperty("id", a.get("id").getAsString());
        g.addProperty("title", a.get("title").getAsString());
        g.addProperty("act_desc", a.get("act_desc").getAsString());
        g.addProperty("img_url", spu.get("profile_img").getAsString());
        g.addProperty("supplier_icon", "");
        g.addProperty("group_price", a.get("group_price").getAsString());
        g.addProperty("max_group_price", a.get("group_price").getAsString());
        g.addProperty("original_price", spu.get("original_price").getAsString());
        g.addProperty("goods_stock", stockOf(spu));
        g.addProperty("people_number_limit", a.get("people_number_limit").getAsInt());
        g.addProperty("max_people_number_limit", a.get("people_number_limit").getAsInt());
        g.addProperty("start_time", a.get("start_time").getAsString());
        g.addProperty("end_time", a.get("end_time").getAsString());
        JsonArray sns = new JsonArray();
        sns.add(spu.get("spu_sn").getAsString());
        g.add("spu_sns", sns);
        g.addProperty("is_apprentice", false);
        g.addProperty("user_is_apprentice", false);
        return g;
    }

    static JsonObject activity(JsonArray activities, int id) {
        for (JsonElement e : activities) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no activity " + id);
    }

    private static JsonObject byId(List<JsonObject> groups, String id) {
        for (JsonObject g : groups) {
            if (g.get("id").getAsString().equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The group of this id, or null. */
    static JsonObject group(Store store, String id) {
        for (JsonElement e : groupBuys(store).getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new group of an activity, running until the activity ends, with no members yet and not listed. */
    static JsonObject newGroup(Store store, String id, String activityId) {
        JsonObject g = new JsonObject();
        g.addProperty("id", Integer.parseInt(id));
        g.addProperty("activity_id", Integer.parseInt(activityId));
        g.add("end_time", activity(groupBuys(store).getAsJsonArray("activities"), Integer.parseInt(activityId)).get("end_time"));
        g.add("members", new JsonArray());
        return g;
    }

    static JsonObject memberOf(JsonObject g, String mobile) {
        for (JsonElement e : g.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (!mobile.isEmpty() && mobile.equals(m.get("mobile").getAsString())) {
                return m;
            }
        }
        return null;
    }

    /** finish once full, failure once its time is up, else pending. */
    static String status(JsonObject g, JsonObject a) {
        if (g.getAsJsonArray("members").size() >= a.get("people_number_limit").getAsInt()) {
            return "finish";
        }
        if (g.get("end_time").getAsLong() <= nowSeconds()) {
            return "failure";
        }
        return "pending";
    }
}
