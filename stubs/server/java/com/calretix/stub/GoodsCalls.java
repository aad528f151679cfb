package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The goods page: GET /api/goods/{id} (MGoodDetailsMain) and GET /api/appraises (MGoodsAppraises),
 * from the seed's catalogue. Each SKU is one value of a single attribute "规格" (attr_id 1, val_id =
 * sku_id), so its sku_value key is ";1:sku_id;". Also the catalogue look-ups that the cart and order
 * calls share, and seed-order.json (this area's own seed).
 */
final class GoodsCalls {

    private GoodsCalls() {
    }

    private static JsonObject orderSeed;

    /** seed-order.json beside this class: the default address, fees, logistics, reasons, appraisals. */
    static synchronized JsonObject orderSeed() {
        if (orderSeed == null) {
            try (InputStreamReader in = new InputStreamReader(
                    GoodsCalls.class.getResourceAsStream("seed-order.json"), StandardCharsets.UTF_8)) {
                orderSeed = JsonParser.parseReader(in).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("seed-order.json is not on the class path", e);
            }
        }
        return orderSeed;
    }

    /** The goods (spu) whose spu_id, spu_sn or one of whose SKUs' goods_sn or sku_id is id; null if none. */
    static JsonObject spu(Store store, String id) {
        for (JsonElement e : store.seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (id.equals(g.get("spu_id").getAsString()) || id.equals(g.get("spu_sn").getAsString())) {
                return g;
            }
            for (JsonElement s : g.getAsJsonArray("skus")) {
                JsonObject sku = s.getAsJsonObject();
                if (id.equals(sku.get("goods_sn").getAsString()) || id.equals(sku.get("sku_id").getAsString())) {
                    return g;
                }
            }
        }
        return null;
    }

    /** The SKU whose goods_sn or sku_id is id, or null. */
    static JsonObject sku(Store store, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : store.seed.getAsJsonArray("goods")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("skus")) {
                JsonObject sku = s.getAsJsonObject();
                if (id.equals(sku.get("goods_sn").getAsString()) || id.equals(sku.get("sku_id").getAsString())) {
                    return sku;
                }
            }
        }
        return null;
    }

    /** Stock left: the seed's stock less what orders took (kept in the SKU object itself). */
    static int stock(JsonObject sku) {
        return sku.get("goods_stock_num").getAsInt();
    }

    static void takeStock(JsonObject sku, int number) {
        sku.addProperty("goods_stock_num", Math.max(0, stock(sku) - number));
    }

    static void register(ShopServer server, final Store store) {
        // NetWorkFun.getGoodsDetails: GET /api/goods/{spu_id} (spell_bulk_id, from) -> MGoodDetailsMain.
        server.on("GET", "/api/goods/{id}", call -> {
            JsonObject g = spu(store, call.pathVar("id"));
            if (g == null) {
                return Reply.refuse("404", "商品不存在或已下架");
            }
            Store.User user = store.userByToken(call.token());
            int cartsCount = user == null ? 0 : user.cartCount();
            JsonObject data = details(store, g, cartsCount);
            boolean collected = user != null && store.collected.test(user, g.get("spu_id").getAsString());
            data.getAsJsonObject("goods").addProperty("is_collected", collected);
            data.getAsJsonObject("user").addProperty("is_collected", collected);
            return Reply.ok(data);
        });

        // NetWorkFun.getGoodsAppraises: GET /api/appraises (spu_sn, scope all|perfect|good|bad, page, per_page).
        server.on("GET", "/api/appraises", call -> {
            String spuSn = call.text("spu_sn");
            String scope = call.text("scope").isEmpty() ? "all" : call.text("scope");
            int page = Math.max(1, parseInt(call.text("page"), 1));
            int perPage = Math.max(1, parseInt(call.text("per_page"), 10));
            JsonArray all = new JsonArray();
            int perfect = 0, good = 0, bad = 0;
            JsonArray known = orderSeed().getAsJsonArray("appraises").deepCopy();
            synchronized (store.seed) {
                if (store.seed.has("user_appraises")) {
                    known.addAll(store.seed.getAsJsonArray("user_appraises").deepCopy());
                }
            }
            for (JsonElement e : known) {
                JsonObject a = e.getAsJsonObject();
                if (!a.get("spu_sn").getAsString().equals(spuSn)) {
                    continue;
                }
                String kind = kind(a.get("rank").getAsInt());
                if (kind.equals("perfect")) perfect++;
                else if (kind.equals("good")) good++;
                else bad++;
                if (scope.equals("all") || scope.equals(kind)) {
                    all.add(a);
                }
            }
            JsonArray pageItems = new JsonArray();
            for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
                JsonObject a = all.get(i).getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("screen_name", a.get("screen_name").getAsString());
                out.addProperty("appraise_text", a.get("appraise_text").getAsString());
                out.addProperty("insert_time", a.get("insert_time").getAsString());
                out.addProperty("user_big_face", "");
                out.add("appraise_img", new JsonArray());
                pageItems.add(out);
            }
            JsonObject data = new JsonObject();
            data.addProperty("current_page", page);
            data.addProperty("pages", Math.max(1, (all.size() + perPage - 1) / perPage));
            data.addProperty("all_count", perfect + good + bad);
            data.addProperty("perfect_count", perfect);
            data.addProperty("good_count", good);
            data.addProperty("bad_count", bad);
            data.add("appraises", pageItems);
            return Reply.ok(data);
        });
    }

    static String kind(int rank) {
        return rank >= 5 ? "perfect" : rank >= 3 ? "good" : "bad";
    }

    static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static JsonObject details(Store store, JsonObject g, int cartsCount) {
        JsonObject goods = new JsonObject();
        goods.addProperty("id", g.get("spu_id").getAsInt());
        goods.addProperty("spu_sn", g.get("spu_sn").getAsString());
        goods.addProperty("spu_name", g.get("spu_name").getAsString());
        goods.addProperty("max_rebate", "0");
        goods.addProperty("vip_price", g.get("vip_price").getAsString());
        goods.addProperty("original_price", g.get("original_price").getAsString());
        goods.addProperty("desc", "");
        goods.addProperty("special_tips", "");
        String type = g.get("goods_type").getAsString();
        goods.addProperty("goods_type", type);
        goods.addProperty("haitao_faq_url", "");
        goods.addProperty("spell_bulk_faq_url", "");
        goods.addProperty("deliver_comments", "满" + orderSeed().get("free_shipping_amount").getAsString() + "元包邮");
        JsonArray pics = new JsonArray();
        pics.add(g.get("profile_img").getAsString());
        goods.add("cycle_pic", pics);
        goods.addProperty("is_collected", false);
        goods.addProperty("sale_num", 0);
        goods.addProperty("carts_count", cartsCount);
        goods.addProperty("profile_img", g.get("profile_img").getAsString());
        goods.addProperty("big_img", g.get("profile_img").getAsString());
        goods.addProperty("on_sale", true);
        goods.add("service_promise", new JsonArray());

        JsonObject taxation = new JsonObject();
        taxation.addProperty("limit_goods_by_taxation", false);
        taxation.addProperty("amount_limit_warning", "");
        taxation.addProperty("tax_rate_msg", "");
        taxation.addProperty("purchase_tariff_ceiling", 0);
        taxation.addProperty("taxation_desc", "");
        taxation.addProperty("free_taxation", 0);
        taxation.addProperty("amount_limit", 0);
        goods.add("taxation", taxation);

        int perfect = 0, good = 0, bad = 0;
        for (JsonElement e : orderSeed().getAsJsonArray("appraises")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("spu_sn").getAsString().equals(g.get("spu_sn").getAsString())) {
                String kind = kind(a.get("rank").getAsInt());
                if (kind.equals("perfect")) perfect++;
                else if (kind.equals("good")) good++;
                else bad++;
            }
        }
        JsonObject appraises = new JsonObject();
        int all = perfect + good + bad;
        appraises.addProperty("all_count", all);
        appraises.addProperty("perfect_count", perfect);
        appraises.addProperty("good_count", good);
        appraises.addProperty("bad_count", bad);
        appraises.addProperty("good_percent", all == 0 ? 100 : (perfect + good) * 100 / all);
        goods.add("appraises", appraises);

        JsonArray values = new JsonArray();
        JsonObject skuValue = new JsonObject();
        int stock = 0;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            JsonObject s = e.getAsJsonObject();
            String skuId = s.get("sku_id").getAsString();
            JsonObject v = new JsonObject();
            v.addProperty("attr_id", "1");
            v.addProperty("val_id", skuId);
            v.addProperty("value", s.get("sku_name").getAsString());
            values.add(v);
            JsonObject sv = new JsonObject();
            sv.addProperty("sku_id", s.get("sku_id").getAsInt());
            sv.addProperty("goods_id", skuId);
            sv.addProperty("goods_sn", s.get("goods_sn").getAsString());
            sv.addProperty("sku_name", s.get("sku_name").getAsString());
            sv.addProperty("vip_price", s.get("vip_price").getAsString());
            sv.addProperty("original_price", s.get("original_price").getAsString());
            sv.addProperty("profile_img", g.get("profile_img").getAsString());
            sv.addProperty("big_img", g.get("profile_img").getAsString());
            sv.addProperty("spell_num", 0);
            sv.addProperty("rebate", "0");
            sv.addProperty("goods_stock_num", stock(s));
            skuValue.add(";1:" + skuId + ";", sv);
            stock += stock(s);
        }
        JsonObject attr = new JsonObject();
        attr.addProperty("attr_id", "1");
        attr.addProperty("name", "规格");
        attr.add("values", values);
        JsonArray attrs = new JsonArray();
        attrs.add(attr);
        goods.add("sku_attrs", attrs);
        goods.add("sku_value", skuValue);
        goods.addProperty("stock_num", stock);

        JsonObject data = new JsonObject();
        data.add("goods", goods);
        data.addProperty("carts_count", cartsCount);
        data.addProperty("can_add_to_cart", true);
        data.add("spell_bulk_groups", new JsonArray());
        data.add("look_purchases", new JsonArray());
        JsonObject share = new JsonObject();
        share.addProperty("title", g.get("spu_name").getAsString());
        share.addProperty("description", g.get("spu_name").getAsString());
        share.addProperty("image", g.get("profile_img").getAsString());
        share.addProperty("url", "http://mall.example/goods/" + g.get("spu_id").getAsString());
        data.add("share_config", share);
        JsonObject user = new JsonObject();
        user.addProperty("is_collected", false);
        data.add("user", user);
        return data;
    }
}
