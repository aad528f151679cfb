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
 * calls share, and seed-order.json (this area's own seed). The goods page also carries the goods'
 * sales and brand (seed-search.json, seed-haitao.json), the other goods as recommendations, its
 * pictures (served under /static/goods/), the goods bought with it and description page (seed-goods.json,
 * the page served under /goods/{id}/desc) and its activity: the group
 * asked for, else a bargain (seed-goods.json), else a promotion (seed-preferential.json), else
 * its group buy (PintuanCalls).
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

    private static JsonObject goodsSeed;

    /** seed-goods.json beside this class: descriptions and bargains. */
    static synchronized JsonObject goodsSeed() {
        if (goodsSeed == null) {
            goodsSeed = SearchCalls.load("seed-goods.json");
        }
        return goodsSeed;
    }

    /** The bargain activity of the goods (spu_id), or null. */
    static JsonObject bargainOf(String spuId) {
        for (JsonElement e : goodsSeed().getAsJsonArray("bargains")) {
            if (e.getAsJsonObject().get("spu_id").getAsString().equals(spuId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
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
        final long start = System.currentTimeMillis() / 1000;
        // NetWorkFun.getGoodsDetails: GET /api/goods/{spu_id} (spell_bulk_id, from) -> MGoodDetailsMain.
        server.on("GET", "/api/goods/{id}", call -> {
            JsonObject g = spu(store, call.pathVar("id"));
            if (g == null) {
                return Reply.refuse("404", "商品不存在或已下架");
            }
            Store.User user = store.userByToken(call.token());
            int cartsCount = user == null ? 0 : user.cartCount();
            JsonObject data = details(store, g, cartsCount);
            activity(store, g, data, start, call.text("spell_bulk_id"), user);
            boolean collected = user != null && store.collected.test(user, g.get("spu_id").getAsString());
            data.getAsJsonObject("goods").addProperty("is_collected", collected);
            data.getAsJsonObject("user").addProperty("is_collected", collected);
            return Reply.ok(data);
        });

        // NetWorkFun.getIsCollections: GET /api/goods/{spu_id}/is_collected -> {"is_collected": bool}.
        server.on("GET", "/api/goods/{id}/is_collected", call -> {
            JsonObject g = spu(store, call.pathVar("id"));
            Store.User user = store.userByToken(call.token());
            if (g == null) {
                return Reply.refuse("404", "商品不存在或已下架");
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_collected", user != null && store.collected.test(user, g.get("spu_id").getAsString()));
            return Reply.ok(data);
        });

        // The goods' description page (goods.desc, loaded by the page's web view): /goods/{spu_id}/desc.
        server.onRaw("/goods/", ex -> {
            String[] parts = ex.getRequestURI().getPath().split("/");
            JsonObject desc = goodsSeed().getAsJsonObject("descriptions");
            JsonObject g = parts.length == 4 && parts[3].equals("desc") ? spu(store, parts[2]) : null;
            String id = g == null ? "" : g.get("spu_id").getAsString();
            byte[] body = (!desc.has(id) ? "<html><body>没有这个页面</body></html>"
                    : "<html><head><meta charset=\"utf-8\"></head><body><h3>" + g.get("spu_name").getAsString()
                    + "</h3><p>" + desc.get(id).getAsString() + "</p><img src=\"" + g.get("profile_img").getAsString()
                    + "\" width=\"100%\"></body></html>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(desc.has(id) ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.getResponseBody().close();
        });

        // The goods' pictures that the seed names (profile_img, seed-goods.json's pictures), each a
        // small JPEG of one colour of its own; any other picture answers 404.
        server.onRaw("/static/goods/", ex -> {
            String path = ex.getRequestURI().getPath();
            JsonArray names = new JsonArray();
            for (JsonElement e : store.seed.getAsJsonArray("goods")) {
                names.add(e.getAsJsonObject().get("profile_img"));
            }
            for (String id : goodsSeed().getAsJsonObject("pictures").keySet()) {
                names.addAll(goodsSeed().getAsJsonObject("pictures").getAsJsonArray(id));
            }
            boolean named = false;
            for (JsonElement name : names) {
                named |= name.getAsString().endsWith(path);
            }
            byte[] body = new byte[0];
            if (named) {
                body = ShopServer.solidPicture(java.awt.Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f), "jpg");
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            }
            ex.sendResponseHeaders(named ? 200 : 404, named ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.getResponseBody().close();
        });

        // NetWorkFun.getGoodsAppraises: GET /api/appraises (spu_sn, scope all|perfect|good|bad, page, per_page).
        server.on("GET", "/api/appraises", call -> {
            String spuSn = call.text("spu_sn");
            String scope = call.text("scope").isEmpty() ? "all" : call.text("scope");
            int page = Math.max(1, call.number("page", 1));
            int perPage = Math.max(1, call.number("per_page", 10));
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
                out.add("appraise_img", a.has("appraise_img") ? a.get("appraise_img") : new JsonArray());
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
        goods.addProperty("desc", "http://mall.example/goods/" + g.get("spu_id").getAsString() + "/desc");
        goods.addProperty("special_tips", "");
        String type = g.get("goods_type").getAsString();
        goods.addProperty("goods_type", type);
        goods.addProperty("haitao_faq_url", "");
        goods.addProperty("spell_bulk_faq_url", "");
        goods.addProperty("deliver_comments", "满" + orderSeed().get("free_shipping_amount").getAsString() + "元包邮");
        JsonArray pics = new JsonArray();
        pics.add(g.get("profile_img").getAsString());
        if (goodsSeed().getAsJsonObject("pictures").has(g.get("spu_id").getAsString())) {
            pics.addAll(goodsSeed().getAsJsonObject("pictures").getAsJsonArray(g.get("spu_id").getAsString()));
        }
        goods.add("cycle_pic", pics);
        goods.addProperty("is_collected", false);
        JsonObject extra = extraOf(g.get("spu_id").getAsString());
        goods.addProperty("sale_num", extra == null ? 0 : extra.get("sale_num").getAsInt());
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

        goods.addProperty("stock_num", putSkus(goods, g, null));

        JsonObject data = new JsonObject();
        data.add("goods", goods);
        data.addProperty("carts_count", cartsCount);
        data.addProperty("can_add_to_cart", true);
        data.add("spell_bulk_groups", new JsonArray());
        // The goods bought with it (seed-goods.json's bought_with).
        JsonArray looks = new JsonArray();
        JsonArray with = goodsSeed().getAsJsonObject("bought_with").getAsJsonArray(g.get("spu_id").getAsString());
        for (JsonElement e : with == null ? new JsonArray() : with) {
            JsonObject o = spu(store, e.getAsString());
            JsonObject l = new JsonObject();
            l.addProperty("spu_id", o.get("spu_id").getAsString());
            l.addProperty("spu_name", o.get("spu_name").getAsString());
            l.addProperty("cover_pic", o.get("profile_img").getAsString());
            looks.add(l);
        }
        data.add("look_purchases", looks);
        JsonObject share = new JsonObject();
        share.addProperty("title", g.get("spu_name").getAsString());
        share.addProperty("description", g.get("spu_name").getAsString());
        share.addProperty("image", g.get("profile_img").getAsString());
        share.addProperty("url", "http://mall.example/goods/" + g.get("spu_id").getAsString());
        java.math.BigDecimal min = null;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            java.math.BigDecimal p = e.getAsJsonObject().get("vip_price").getAsBigDecimal();
            min = min == null || p.compareTo(min) < 0 ? p : min;
        }
        share.addProperty("min_price", min == null ? g.get("vip_price").getAsString() : min.setScale(2).toPlainString());
        share.addProperty("original_price", g.get("original_price").getAsString());
        data.add("share_config", share);
        JsonObject user = new JsonObject();
        user.addProperty("is_collected", false);
        data.add("user", user);

        JsonObject b = extra == null || !extra.has("brand_id") ? null : brand(extra.get("brand_id").getAsString());
        if (b != null) {
            JsonObject brand = new JsonObject();
            brand.addProperty("id", b.get("id").getAsInt());
            brand.addProperty("brand_name", b.get("brand_name").getAsString());
            brand.addProperty("brand_desc", b.get("desc").getAsString());
            brand.addProperty("small_img", b.get("small_img").getAsString());
            data.add("brand", brand);
        }
        // The other goods, best sellers first.
        java.util.List<JsonObject> others = new java.util.ArrayList<JsonObject>();
        for (JsonElement e : store.seed.getAsJsonArray("goods")) {
            if (e.getAsJsonObject() != g) {
                others.add(e.getAsJsonObject());
            }
        }
        others.sort((x, y) -> sales(y) - sales(x));
        JsonArray recommend = new JsonArray();
        for (JsonObject o : others) {
            JsonObject r = new JsonObject();
            r.addProperty("spu_id", o.get("spu_id").getAsString());
            r.addProperty("spu_sn", o.get("spu_sn").getAsString());
            r.addProperty("spu_name", o.get("spu_name").getAsString());
            r.addProperty("vip_price", o.get("vip_price").getAsString());
            r.addProperty("stock_num", putSkus(new JsonObject(), o, null));
            r.addProperty("cover_pic", o.get("profile_img").getAsString());
            recommend.add(r);
        }
        JsonObject recommendGoods = new JsonObject();
        recommendGoods.addProperty("title", "为你推荐");
        recommendGoods.add("goods", recommend);
        JsonObject content = new JsonObject();
        content.add("recommend_goods", recommendGoods);
        data.add("recommend_content", content);
        return data;
    }

    /**
     * The goods page's activity: with spell_bulk_id, that group of the goods' group buy; else its
     * running group buy (the goods page opens new groups with it), its bargain, its promotion, or
     * its group buy to come. Each comes with the goods'
     * SKUs at the activity's price.
     */
    private static void activity(Store store, JsonObject g, JsonObject data, long start, String groupId,
                                 Store.User user) {
        String spuId = g.get("spu_id").getAsString();
        JsonObject group = store.groupBuy.of(spuId, groupId, user);
        JsonObject bargain = bargainOf(spuId);
        JsonObject promotion = PreferentialCalls.activityOf(spuId);
        JsonObject act;
        String price = null;
        if (group != null && (group.has("spell_bulk") || group.get("running").getAsBoolean()
                || (bargain == null && promotion == null))) {
            act = group.getAsJsonObject("activity");
            price = act.get("group_price").getAsString();
            if (group.has("spell_bulk")) {
                data.add("spell_bulk", group.get("spell_bulk"));
            }
            data.add("spell_bulk_groups", group.get("spell_bulk_groups"));
        } else if (bargain != null) {
            act = new JsonObject();
            act.addProperty("id", bargain.get("spu_id").getAsInt());
            act.addProperty("act_type", "bargain");
            act.addProperty("act_type_cn", "砍价");
            act.addProperty("title", "砍价最低" + bargain.get("min_price").getAsString() + "元");
            act.addProperty("start_time", String.valueOf(start));
            act.addProperty("end_time", String.valueOf(start + bargain.get("days").getAsLong() * 86400));
        } else if (promotion != null) {
            act = new JsonObject();
            act.addProperty("id", promotion.get("id").getAsInt());
            act.addProperty("act_type", promotion.get("act_type").getAsString());
            act.addProperty("act_type_cn", PreferentialCalls.typeName(promotion));
            act.addProperty("alert_title", promotion.get("act_desc").getAsString());
            act.addProperty("title", promotion.get("title").getAsString());
            act.addProperty("start_time", String.valueOf(PreferentialCalls.epoch(promotion.get("start_time").getAsString())));
            act.addProperty("end_time", String.valueOf(PreferentialCalls.epoch(promotion.get("end_time").getAsString())));
        } else {
            return;
        }
        putSkus(act, g, price);
        data.add("activity", act);
    }

    /** Puts the goods' SKUs (sku_attrs, sku_value), at price when given, into o; returns their stock. */
    private static int putSkus(JsonObject o, JsonObject g, String price) {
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
            sv.addProperty("vip_price", price != null ? price : s.get("vip_price").getAsString());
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
        o.add("sku_attrs", attrs);
        o.add("sku_value", skuValue);
        return stock;
    }

    private static JsonObject extraOf(String spuId) {
        for (JsonElement e : SearchCalls.load("seed-search.json").getAsJsonArray("goods_extra")) {
            if (e.getAsJsonObject().get("spu_id").getAsString().equals(spuId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int sales(JsonObject g) {
        JsonObject x = extraOf(g.get("spu_id").getAsString());
        return x == null ? 0 : x.get("sale_num").getAsInt();
    }

    private static JsonObject brand(String id) {
        for (JsonElement e : SearchCalls.load("seed-haitao.json").getAsJsonArray("brands")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
