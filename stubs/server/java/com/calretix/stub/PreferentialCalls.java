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

    static void register(ShopServer server, final Store store) {
        final JsonObject seed = SearchCalls.load("seed-preferential.json");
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
            JsonArray details = new JsonArray();
            StringBuilder desc = new StringBuilder();
            for (JsonElement e : act.getAsJsonArray("rule")) {
                JsonObject r = e.getAsJsonObject();
                String line = "exchange".equals(act.get("act_type").getAsString())
                        ? "满" + r.get("limit").getAsString() + "元可换购" + r.get("num").getAsInt() + "件"
                        : "满" + r.get("limit").getAsString() + "元减" + r.get("discount_amount").getAsString() + "元";
                details.add(line);
                desc.append(desc.length() == 0 ? "" : "，").append(line);
            }
            data.addProperty("rule_desc", desc.toString());
            data.add("rule_details", details);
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
            data.add("concessional_goods", concessional);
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
            int page = Math.max(1, intParam(call, "page", 1));
            int perPage = Math.max(1, intParam(call, "per_page", 10));
            JsonObject data = new JsonObject();
            data.addProperty("id", act.get("id").getAsString());
            data.add("goods", goodsPage(act, goods, page, perPage));
            return Reply.ok(data);
        });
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
        JsonObject page1 = new JsonObject();
        page1.addProperty("current_page", page);
        page1.addProperty("pages", (ids.size() + perPage - 1) / perPage);
        page1.add("data", rows);
        return page1;
    }

    private static JsonObject activity(JsonObject seed, String id) {
        for (JsonElement e : seed.getAsJsonArray("goods_activities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int intParam(Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.text(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
