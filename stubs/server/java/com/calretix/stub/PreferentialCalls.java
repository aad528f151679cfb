/*
 * Serves the promotion routes from seed-preferential.json, which the synchronized seed() reads
 * once and caches, joined by spu_id to the goods in the store's seed.json. register builds that
 * spu_id map once. Each handler finds the activity by comparing its id as a string, and an unknown
 * id gives a 404 refusal. The reply is assembled from ruleLines or ruleDesc (one Chinese line per
 * rule tier), concessional (exchange goods priced from their first sku) and goodsPage (a slice of
 * spu_ids with stock summed over every sku; pages are rounded up, so 23 ids at 10 per page give
 * 3). activity_list keeps activities with start_time <= now < end_time, parsed by epoch in the
 * JVM's default time zone.
 */
package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The promotion page's calls (ui/preferential/PrefereList): GET /api/goods_activities/{id} and
 * GET /api/goods_activities/{id}/page -> model.prefere.MPerfereInfo. The activities (rules, goods,
 * exchange goods) are in seed-preferential.json; the goods, their prices and stock in seed.json.
 * The {id} route answers numeric ids only and leaves the named calls under /api/goods_activities/
 * (step_time_limit, spell_bulks, activity_list, ...) to the routes that serve them.
 */
final class PreferentialCalls {

    private PreferentialCalls() {
    }

    private static JsonObject seed;

    /** seed-preferential.json beside this class. */
    static synchronized JsonObject seed() {
        if (seed == null) {
            seed = SearchCalls.load("seed-preferential.json");
        }
        return seed;
    }

    /** The promotion that the goods (spu_id) takes part in, or null. */
    static JsonObject activityOf(String spuId) {
        for (JsonElement e : seed().getAsJsonArray("goods_activities")) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("spu_ids")) {
                if (id.getAsString().equals(spuId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The activity's kind as the app names it (act_type_cn). */
    static String typeName(JsonObject act) {
        switch (act.get("act_type").getAsString()) {
            case "discount":
                return "满减";
            case "exchange":
                return "换购";
            case "money":
            case "number":
                return "满赠";
            default:
                return "折扣";
        }
    }

    /** One line per rule tier: 满199元减30元, 满128元可换购1件. */
    static JsonArray ruleLines(JsonObject act) {
        JsonArray lines = new JsonArray();
        for (JsonElement e : act.getAsJsonArray("rule")) {
            JsonObject r = e.getAsJsonObject();
            lines.add("exchange".equals(act.get("act_type").getAsString())
                    ? "满" + r.get("limit").getAsString() + "元可换购" + r.get("num").getAsInt() + "件"
                    : "满" + r.get("limit").getAsString() + "元减" + r.get("discount_amount").getAsString() + "元");
        }
        return lines;
    }

    static String ruleDesc(JsonObject act) {
        StringBuilder desc = new StringBuilder();
        for (JsonElement line : ruleLines(act)) {
            desc.append(desc.length() == 0 ? "" : "，").append(line.getAsString());
        }
        return desc.toString();
    }

    /** The seed's time (yyyy-MM-dd HH:mm:ss) in epoch seconds, as the app compares times. */
    static long epoch(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException("bad time in seed-preferential.json: " + time, e);
        }
    }

    static void register(ShopServer server, final Store store) {
        final JsonObject seed = seed();
        final Map<Integer, JsonObject> goods = new HashMap<Integer, JsonObject>();
        for (JsonElement e : store.seed.getAsJsonArray("goods")) {
            goods.put(e.getAsJsonObject().get("spu_id").getAsInt(), e.getAsJsonObject());
        }

        server.on("GET", "/api/goods_activities/{id}", call -> {
            if (!call.pathVar("id").matches("\\d+")) {
                return null;
            }
            JsonObject act = activity(seed, call.pathVar("id"));
            if (act == null) {
                return Reply.refuse("404", "活动不存在");
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"id", "title", "act_type", "act_desc", "img_url", "start_time",
                    "end_time", "rule_helper"}) {
                data.addProperty(key, act.get(key).getAsString());
            }
            data.add("rule", act.getAsJsonArray("rule"));
            data.addProperty("rule_desc", ruleDesc(act));
            data.add("rule_details", ruleLines(act));
            data.add("concessional_goods", concessional(act, goods));
            JsonObject share = new JsonObject();
            share.addProperty("title", act.get("title").getAsString());
            share.addProperty("description", act.get("act_desc").getAsString());
            share.addProperty("image", act.get("img_url").getAsString());
            share.addProperty("url", "http://mall.example/activity/" + act.get("id").getAsString());
            data.add("share_config", share);
            data.add("goods", goodsPage(act, goods, 1, 10));
            return Reply.ok(data);
        });

        server.on("GET", "/api/goods_activities/{id}/page", call -> {
            JsonObject act = activity(seed, call.pathVar("id"));
            if (act == null) {
                return Reply.refuse("404", "活动不存在");
            }
            int page = Math.max(1, call.number("page", 1));
            int perPage = Math.max(1, call.number("per_page", 10));
            JsonObject data = new JsonObject();
            data.addProperty("id", act.get("id").getAsString());
            data.add("goods", goodsPage(act, goods, page, perPage));
            return Reply.ok(data);
        });

        // NetWorkFun.getGoodsActivityList: GET /api/goods_activities/activity_list (activity_type,
        // activity_id) -> MMarketingToolsList: the running activities of that type, each with its rules.
        server.on("GET", "/api/goods_activities/activity_list", call -> {
            String type = call.text("activity_type");
            long now = System.currentTimeMillis() / 1000;
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("goods_activities")) {
                JsonObject act = e.getAsJsonObject();
                if ((type.isEmpty() || type.equals(act.get("act_type").getAsString()))
                        && epoch(act.get("start_time").getAsString()) <= now && now < epoch(act.get("end_time").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", act.get("id").getAsInt());
                    item.addProperty("rule_desc", ruleDesc(act));
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("activities", list);
            return Reply.ok(data);
        });

        // NetWorkFun.getGoodsActivity: GET /api/v2/goods_activities/{id} (page, per_page) ->
        // MMarketingToolsItem: on page 1 the rules, the exchange goods and the first goods page;
        // later pages the goods alone. Named calls under this path go on to their own routes.
        server.on("GET", "/api/v2/goods_activities/{id}", call -> {
            if (!call.pathVar("id").matches("\\d+")) {
                return null;
            }
            JsonObject act = activity(seed, call.pathVar("id"));
            if (act == null) {
                return Reply.refuse("404", "活动不存在");
            }
            int page = Math.max(1, call.number("page", 1));
            JsonObject p = goodsPage(act, goods, page, Math.max(1, call.number("per_page", 10)));
            JsonArray content = new JsonArray();
            if (page == 1) {
                JsonObject rules = new JsonObject();
                rules.addProperty("rule_help", act.get("rule_helper").getAsString());
                rules.add("rule_details", ruleLines(act));
                content.add(section("rule_note", act.get("title").getAsString(), rules));
                JsonArray exchange = concessional(act, goods);
                if (exchange.size() > 0) {
                    JsonObject items = new JsonObject();
                    items.add("items", exchange);
                    content.add(section("exchange", "换购商品", items));
                }
            }
            p.add("items", p.remove("data"));
            content.add(section("goods", page == 1 ? "活动商品" : "", p));
            JsonObject data = new JsonObject();
            data.addProperty("act_type", act.get("act_type").getAsString());
            data.add("content", content);
            JsonObject share = new JsonObject();
            share.addProperty("title", act.get("title").getAsString());
            share.addProperty("description", act.get("act_desc").getAsString());
            share.addProperty("image", act.get("img_url").getAsString());
            share.addProperty("url", "http://mall.example/activity/" + act.get("id").getAsString());
            data.add("share_config", share);
            return Reply.ok(data);
        });
    }

    private static JsonObject section(String type, String title, JsonObject data) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("title", title);
        s.add("data", data);
        return s;
    }

    /** The goods that the activity lets buy at an exchange price. */
    private static JsonArray concessional(JsonObject act, Map<Integer, JsonObject> goods) {
        JsonArray concessional = new JsonArray();
        for (JsonElement e : act.getAsJsonArray("concessional")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject g = goods.get(c.get("spu_id").getAsInt());
            JsonObject sku = g.getAsJsonArray("skus").get(0).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("spu_id", g.get("spu_id").getAsString());
            row.addProperty("spu_sn", g.get("spu_sn").getAsString());
            row.addProperty("spu_name", g.get("spu_name").getAsString());
            row.addProperty("sku_name", sku.get("sku_name").getAsString());
            row.addProperty("img_url", g.get("profile_img").getAsString());
            row.addProperty("original_price", g.get("original_price").getAsString());
            row.addProperty("vip_price", g.get("vip_price").getAsString());
            row.addProperty("exchange_price", c.get("exchange_price").getAsString());
            row.addProperty("stock_num", sku.get("goods_stock_num").getAsString());
            row.addProperty("is_del", 0);
            concessional.add(row);
        }
        return concessional;
    }

    /** One page of the activity's goods (MPerfereGoods with MPerfereGoodsInfo rows). */
    private static JsonObject goodsPage(JsonObject act, Map<Integer, JsonObject> goods, int page, int perPage) {
        JsonArray ids = act.getAsJsonArray("spu_ids");
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(ids.size(), page * perPage); i++) {
            JsonObject g = goods.get(ids.get(i).getAsInt());
            int stock = 0;
            for (JsonElement s : g.getAsJsonArray("skus")) {
                stock += s.getAsJsonObject().get("goods_stock_num").getAsInt();
            }
            JsonObject row = new JsonObject();
            row.addProperty("spu_id", g.get("spu_id").getAsString());
            row.addProperty("spu_sn", g.get("spu_sn").getAsString());
            row.addProperty("spu_name", g.get("spu_name").getAsString());
            row.addProperty("sku_name", g.getAsJsonArray("skus").get(0).getAsJsonObject().get("sku_name").getAsString());
            row.addProperty("profile_img", g.get("profile_img").getAsString());
            row.addProperty("show_price", g.get("vip_price").getAsString());
            row.addProperty("vip_price", g.get("vip_price").getAsString());
            row.addProperty("original_price", g.get("original_price").getAsString());
            row.addProperty("stock_num", String.valueOf(stock));
            row.addProperty("category_id", g.get("category_id").getAsString());
            row.addProperty("is_new", false);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("current_page", page);
        data.addProperty("pages", (ids.size() + perPage - 1) / perPage);
        data.add("data", rows);
        return data;
    }

    static JsonObject activity(JsonObject seed, String id) {
        for (JsonElement e : seed.getAsJsonArray("goods_activities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
