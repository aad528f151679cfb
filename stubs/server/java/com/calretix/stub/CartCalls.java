package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart of the logged-in user (Store.User.cart, sku_id -> quantity): add, list (MCartListBack,
 * one group per goods type), count, batch update (a count of 0 deletes), batch create, sync and
 * the amount of chosen goods. Every call needs a session.
 */
final class CartCalls {

    private CartCalls() {
    }

    static void register(ShopServer server, final Store store) {
        // NetWorkFun.getCartNum: GET /api/carts/count -> {"count": n}.
        server.on("GET", "/api/carts/count", call -> {
            Store.User user = store.userByToken(call.token());
            JsonObject data = new JsonObject();
            data.addProperty("count", user == null ? 0 : cartCount(user));
            return Reply.ok(data);
        });

        // NetWorkFun.addCart: POST /api/carts (goods_id = sku_id, goods_sn, goods_number).
        server.on("POST", "/api/carts", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonObject sku = GoodsCalls.sku(store, call.text("goods_sn"));
            if (sku == null) {
                sku = GoodsCalls.sku(store, call.text("goods_id"));
            }
            if (sku == null) {
                return Reply.refuse("商品不存在");
            }
            int number = call.number("goods_number", 1);
            if (number < 1) {
                return Reply.refuse("购买数量有误");
            }
            String msg = add(user, sku, number);
            if (msg != null) {
                return Reply.refuse(msg);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", cartCount(user));
            return Reply.ok(data);
        });

        // NetWorkFun.getCarts: GET /api/carts -> MCartListBack.
        server.on("GET", "/api/carts", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            return Reply.ok(cartList(store, user));
        });

        // NetWorkFun.updateCart: PUT /api/carts/batch_update carts_json=[{goods_sn, goods_number, chosed}];
        // 0 removes the goods; chosed, when sent, ticks or unticks the line. Answers the new cart.
        server.on("PUT", "/api/carts/batch_update", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonArray carts = JsonParser.parseString(call.text("carts_json")).getAsJsonArray();
            synchronized (user) {
                for (JsonElement e : carts) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject sku = GoodsCalls.sku(store, c.get("goods_sn").getAsString());
                    if (sku == null) {
                        continue;
                    }
                    int number = c.get("goods_number").getAsInt();
                    int skuId = sku.get("sku_id").getAsInt();
                    if (number <= 0) {
                        user.cart.remove(skuId);
                    } else if (user.cart.containsKey(skuId)) {
                        if (number != user.cart.get(skuId) && number > GoodsCalls.stock(sku)) {
                            return Reply.refuse(sku.get("sku_name").getAsString() + " 库存不足");
                        }
                        user.cart.put(skuId, number);
                        if (c.has("chosed") && c.get("chosed").getAsBoolean()) {
                            user.unchosen.remove(skuId);
                        } else if (c.has("chosed")) {
                            user.unchosen.add(skuId);
                        }
                    }
                }
            }
            return Reply.ok(cartList(store, user));
        });

        // NetWorkFun.addCartBatch: POST /api/carts/batch_create add_goods=[CGoods] -> MOrderBatchIds.
        server.on("POST", "/api/carts/batch_create", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonArray added = new JsonArray();
            List<String> failed = new ArrayList<String>();
            for (JsonElement e : JsonParser.parseString(call.text("add_goods")).getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                JsonObject sku = GoodsCalls.sku(store, g.has("goods_sn") ? g.get("goods_sn").getAsString() : null);
                if (sku == null && g.has("goods_id")) {
                    sku = GoodsCalls.sku(store, g.get("goods_id").getAsString());
                }
                int number = g.has("number") ? GoodsCalls.parseInt(g.get("number").getAsString(), 1) : 1;
                if (sku == null || add(user, sku, number) != null) {
                    failed.add(sku == null ? "?" : sku.get("sku_name").getAsString());
                } else {
                    added.add(sku.get("goods_sn").getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("msg", failed.isEmpty() ? "" : "部分商品库存不足：" + String.join("、", failed));
            data.add("show_goods_sns", added);
            return Reply.ok(data);
        });

        // NetWorkFun.syncCarts: POST /api/carts/sync carts=[{goods_sn, goods_number}] adds a guest's goods.
        server.on("POST", "/api/carts/sync", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            for (JsonElement e : JsonParser.parseString(call.text("carts")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                JsonObject sku = GoodsCalls.sku(store, c.get("goods_sn").getAsString());
                if (sku != null) {
                    add(user, sku, c.get("goods_number").getAsInt());
                }
            }
            return Reply.ok(cartList(store, user));
        });

        // NetWorkFun.cartCalcAmount: POST /api/carts/calc_amount goods=[{goods_sn, number}] -> amounts.
        server.on("POST", "/api/carts/calc_amount", call -> {
            double amount = 0;
            int count = 0;
            for (JsonElement e : JsonParser.parseString(call.text("goods")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                JsonObject sku = GoodsCalls.sku(store, c.get("goods_sn").getAsString());
                if (sku != null) {
                    int n = c.get("number").getAsInt();
                    amount += Double.parseDouble(sku.get("vip_price").getAsString()) * n;
                    count += n;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("goods_amount", OrderCalls.money(amount));
            data.addProperty("goods_count", count);
            return Reply.ok(data);
        });
    }

    static int cartCount(Store.User user) {
        synchronized (user) {
            return user.cartCount();
        }
    }

    /** Adds number of the SKU; the message when the stock is short, else null. */
    static String add(Store.User user, JsonObject sku, int number) {
        synchronized (user) {
            int skuId = sku.get("sku_id").getAsInt();
            int now = user.cart.containsKey(skuId) ? user.cart.get(skuId) : 0;
            if (now + number > GoodsCalls.stock(sku)) {
                return "库存不足，最多还可加入" + Math.max(0, GoodsCalls.stock(sku) - now) + "件";
            }
            user.cart.put(skuId, now + number);
            user.unchosen.remove(skuId);
            return null;
        }
    }

    /** MCartListBack: groups by goods type ("普通商品", "海外直邮"), each with its goods (MCartList). */
    static JsonObject cartList(Store store, Store.User user) {
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        synchronized (user) {
            for (Map.Entry<Integer, Integer> e : user.cart.entrySet()) {
                JsonObject sku = GoodsCalls.sku(store, String.valueOf(e.getKey()));
                JsonObject spu = GoodsCalls.spu(store, String.valueOf(e.getKey()));
                if (sku == null || spu == null) {
                    continue;
                }
                String group = spu.get("goods_type").getAsString().equals("haitao") ? "海外直邮" : "普通商品";
                JsonObject item = new JsonObject();
                item.addProperty("goods_sn", sku.get("goods_sn").getAsString());
                item.addProperty("sku_name", spu.get("spu_name").getAsString() + " " + sku.get("sku_name").getAsString());
                item.addProperty("img", spu.get("profile_img").getAsString());
                item.addProperty("price", sku.get("vip_price").getAsString());
                item.addProperty("goods_number", e.getValue());
                item.addProperty("goods_stock_num", GoodsCalls.stock(sku));
                item.addProperty("is_del", 0);
                JsonObject act = PreferentialCalls.activityOf(spu.get("spu_id").getAsString());
                item.addProperty("group_id", act == null ? "0" : act.get("id").getAsString());
                item.addProperty("activity_id", act == null ? "" : act.get("id").getAsString());
                item.addProperty("rule_desc", act == null ? "" : PreferentialCalls.ruleDesc(act));
                boolean lowStock = GoodsCalls.stock(sku) < e.getValue();
                item.addProperty("cannot_buy", lowStock);
                item.addProperty("cannot_buy_reason", lowStock ? "库存不足" : "");
                item.addProperty("chosed", !lowStock && !user.unchosen.contains(e.getKey()));
                if (!groups.containsKey(group)) {
                    groups.put(group, new JsonArray());
                }
                groups.get(group).add(item);
            }
        }
        JsonArray carts = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject all = new JsonObject();
            all.addProperty("name", g.getKey());
            all.addProperty("chosed", true);
            all.add("activities", activities(g.getValue()));
            all.add("carts", g.getValue());
            carts.add(all);
        }
        JsonObject data = new JsonObject();
        data.addProperty("free_shipping_fee", GoodsCalls.orderSeed().get("free_shipping_amount").getAsString());
        data.add("carts", carts);
        JsonObject self = new JsonObject();
        self.addProperty("max_price", "2000");
        self.addProperty("free_taxation", 0);
        data.add("haitao_self", self);
        data.add("choose_anything", new JsonArray());
        return data;
    }

    /** The promotions (MCartActivity) that the group's goods take part in, each once. */
    private static JsonArray activities(JsonArray carts) {
        JsonArray list = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<String>();
        for (JsonElement e : carts) {
            String id = e.getAsJsonObject().get("activity_id").getAsString();
            JsonObject act = id.isEmpty() || !seen.add(id) ? null : PreferentialCalls.activity(PreferentialCalls.seed(), id);
            if (act != null) {
                JsonObject a = new JsonObject();
                a.addProperty("id", id);
                a.addProperty("title", act.get("title").getAsString());
                a.addProperty("act_type", act.get("act_type").getAsString());
                a.addProperty("act_type_cn", PreferentialCalls.typeName(act));
                a.addProperty("rule_desc", PreferentialCalls.ruleDesc(act));
                a.addProperty("can_cumulative", false);
                a.add("rule", act.get("rule"));
                list.add(a);
            }
        }
        return list;
    }
}
