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
 * Orders: confirm (COrderConfirmResult, from the goods sent or the cart), create (takes the goods
 * out of the cart and the stock), list, counts, detail, cancel, delete, confirm receipt, pay
 * (the pay stand-ins never pay, so an order stays wait_pay), payment result, parcels and
 * after-sale. Amounts: goods at vip_price, shipping free from seed-order's free_shipping_amount,
 * haitao goods taxed at haitao_tax_rate.
 */
final class OrderCalls {

    private OrderCalls() {
    }

    /** One placed order. */
    static final class Order {
        String sn;
        String mobile;
        String status = "wait_pay";
        String goodsType;
        long addTime;
        long payTime;
        long confirmTime;
        long cancelTime;
        boolean deleted;
        final List<JsonObject> goods = new ArrayList<JsonObject>();   // COrderConfirmGoods-like lines
        double goodsAmount;
        double shipping;
        double tax;
        String afterSaleReason;
        JsonObject address;

        double total() {
            return goodsAmount + shipping + tax;
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static void register(ShopServer server, final Store store) {
        final Map<String, Order> orders = new LinkedHashMap<String, Order>();
        final int[] lastSn = {0};
        final JsonObject seed = GoodsCalls.orderSeed();

        // The shop's side (ShopServer.shopAdvances): a paid order waits to ship; a waiting one is sent.
        server.shopSide = (sn, step) -> {
            synchronized (orders) {
                Order o = orders.get(sn);
                if (o == null || o.deleted) {
                    return false;
                }
                if (step.equals("paid") && o.status.equals("wait_pay")) {
                    o.status = "wait_deliver";
                    o.payTime = System.currentTimeMillis() / 1000;
                    return true;
                }
                if (step.equals("delivered") && o.status.equals("wait_deliver")) {
                    o.status = "delivered";
                    server.notices.changed(o);
                    return true;
                }
                return false;
            }
        };

        // NetWorkFun.confirmOrder: POST /api/v2/orders/order_confirm goods=[CConfirmOrder], cart_ids.
        server.on("POST", "/api/v2/orders/order_confirm", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonArray goods = JsonParser.parseString(call.text("goods").isEmpty() ? "[]" : call.text("goods")).getAsJsonArray();
            String problem = checkGoods(store, goods);
            if (problem != null) {
                return Reply.refuse("1", problem);
            }
            return Reply.ok(confirmResult(store, user, goods, call.text("shop_token")));
        });

        // NetWorkFun.sendOrderConfirm: POST /api/v2/orders/change_order (address_id, order_options, ...).
        server.on("POST", "/api/v2/orders/change_order", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonArray goods = goodsOf(call.text("order_options"));
            return Reply.ok(confirmResult(store, user, goods, ""));
        });

        // NetWorkFun.OrderCreateV2: POST /api/v2/orders (address_id, order_options, bucket_options, ...) -> MOrderCreate.
        server.on("POST", "/api/v2/orders", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonArray goods = goodsOf(call.text("order_options"));
            if (goods.size() == 0) {
                return Reply.refuse("订单中没有商品");
            }
            String problem = checkGoods(store, goods);
            if (problem != null) {
                return Reply.refuse("1", problem);
            }
            Order order = new Order();
            synchronized (orders) {
                order.sn = String.format("T%08d", ++lastSn[0]);
                order.mobile = user.mobile;
                order.addTime = System.currentTimeMillis() / 1000;
                order.address = seed.getAsJsonObject("address");
                fill(store, order, goods);
                for (JsonElement e : goods) {
                    JsonObject g = e.getAsJsonObject();
                    JsonObject sku = GoodsCalls.sku(store, g.get("goods_sn").getAsString());
                    int number = g.get("number").getAsInt();
                    GoodsCalls.takeStock(sku, number);
                    synchronized (user) {
                        int skuId = sku.get("sku_id").getAsInt();
                        Integer inCart = user.cart.get(skuId);
                        if (inCart != null) {
                            if (inCart <= number) {
                                user.cart.remove(skuId);
                            } else {
                                user.cart.put(skuId, inCart - number);
                            }
                        }
                    }
                }
                orders.put(order.sn, order);
            }
            JsonObject data = new JsonObject();
            data.addProperty("merge_sn", order.sn);
            data.addProperty("pay_time_range", 1800);
            data.addProperty("skip_paying", false);
            data.addProperty("server_time", String.valueOf(System.currentTimeMillis() / 1000));
            return Reply.ok(data);
        });

        // NetWorkFun.getOrderslistCount: GET /api/orders/list_count -> MOrderListCount.
        server.on("GET", "/api/orders/list_count", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonObject data = new JsonObject();
            for (String type : new String[]{"all", "wait_pay", "wait_deliver", "wait_confirm", "wait_appraise"}) {
                data.addProperty(type, mine(orders, user, type).size());
            }
            return Reply.ok(data);
        });

        // NetWorkFun.getOrdersList: GET /api/orders (list_type, page, goods_name) -> MOrderListNew.
        server.on("GET", "/api/orders", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            String type = call.text("list_type").isEmpty() ? "all" : call.text("list_type");
            String name = call.text("goods_name");
            int page = Math.max(1, GoodsCalls.parseInt(call.text("page"), 1));
            List<Order> list = new ArrayList<Order>();
            for (Order o : mine(orders, user, type)) {
                if (name.isEmpty() || o.goods.toString().contains(name)) {
                    list.add(0, o);
                }
            }
            int per = 10;
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * per; i < Math.min(list.size(), page * per); i++) {
                out.add(listItem(list.get(i)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("current_page", String.valueOf(page));
            data.addProperty("pages", String.valueOf(Math.max(1, (list.size() + per - 1) / per)));
            data.add("orders", out);
            return Reply.ok(data);
        });

        // NetWorkFun.getOrdersDetail: GET /api/orders/{sn} -> MOrderDetailV2.
        server.on("GET", "/api/orders/{sn}", call -> {
            Order o = own(orders, store, call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            return Reply.ok(detail(o));
        });

        // NetWorkFun.OrderCancel: GET http://mall.example/api/order-for-app/cancel (order_id, user_id, sign) -> MOrderCancel.
        server.on("GET", "/api/order-for-app/cancel", call -> {
            Order o;
            synchronized (orders) {
                o = orders.get(call.text("order_id"));
            }
            JsonObject data = new JsonObject();
            if (o == null) {
                data.addProperty("code", "4001");
                data.addProperty("error", "订单不存在");
            } else if (!o.status.equals("wait_pay") && !o.status.equals("wait_deliver")) {
                data.addProperty("code", "4002");
                data.addProperty("error", "订单当前状态不能取消");
            } else {
                if (o.status.equals("wait_deliver")) {
                    o.status = "refunded";
                } else {
                    o.status = "cancel";
                }
                o.cancelTime = System.currentTimeMillis() / 1000;
                server.notices.changed(o);
                for (JsonObject g : o.goods) {
                    JsonObject sku = GoodsCalls.sku(store, g.get("goods_sn").getAsString());
                    GoodsCalls.takeStock(sku, -g.get("number").getAsInt());
                }
                data.addProperty("code", "4000");
                data.addProperty("error", "");
            }
            return Reply.ok(data).alsoAtTop(data);
        });

        // NetWorkFun.DeleteOrder: DELETE /api/orders/{sn}; only finished or cancelled orders.
        server.on("DELETE", "/api/orders/{sn}", call -> {
            Order o = own(orders, store, call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            if (!o.status.equals("cancel") && !o.status.equals("confirmed") && !o.status.equals("refunded")) {
                return Reply.refuse("订单未完成，不能删除");
            }
            o.deleted = true;
            return Reply.ok(new JsonObject());
        });

        // NetWorkFun.ConfirmShouhuo: PUT /api/orders/{sn}/confirm_receipt.
        server.on("PUT", "/api/orders/{sn}/confirm_receipt", call -> {
            Order o = own(orders, store, call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            if (!o.status.equals("delivered")) {
                return Reply.refuse("订单尚未发货");
            }
            o.status = "confirmed";
            o.confirmTime = System.currentTimeMillis() / 1000;
            server.notices.changed(o);
            return Reply.ok(new JsonObject());
        });

        // NetWorkFun.OrderConfirmStatus: GET /api/orders/{sn}/confirm_status (order_status) -> is_need_update_idcard.
        server.on("GET", "/api/orders/{sn}/confirm_status", call -> {
            Order o = own(orders, store, call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            if (!o.status.equals("wait_pay")) {
                JsonObject data = new JsonObject();
                data.addProperty("is_need_update_idcard", false);
                return Reply.ok(data);
            }
            return Reply.refuse("订单尚未支付");
        });

        // NetWorkFun.getPinTuanOrderStock: GET /api/orders/{sn}/payment_check: can it still be paid?
        server.on("GET", "/api/orders/{sn}/payment_check", call -> {
            Order o = own(orders, store, call);
            if (o == null || !o.status.equals("wait_pay")) {
                return Reply.refuse("订单已失效");
            }
            return Reply.ok(new JsonObject());
        });

        // NetWorkFun.getAlipay / getWXpay: GET /api/v2/payments/{alipay_app|wxpay_app} (order_sn, is_merge).
        // The pay requests go to the SDK stand-ins, which never pay.
        server.on("GET", "/api/v2/payments/alipay_app", call -> {
            Order o = own(orders, store, call.text("order_sn"), call);
            if (o == null || !o.status.equals("wait_pay")) {
                return Reply.refuse("订单不能支付");
            }
            JsonObject inner = new JsonObject();
            inner.addProperty("req_data", "out_trade_no=\"" + o.sn + "\"&total_fee=\"" + money(o.total()) + "\"");
            JsonObject data = new JsonObject();
            data.add("data", inner);
            return Reply.ok(data).alsoAtTop(data);
        });
        server.on("GET", "/api/v2/payments/wxpay_app", call -> {
            Order o = own(orders, store, call.text("order_sn"), call);
            if (o == null || !o.status.equals("wait_pay")) {
                return Reply.refuse("订单不能支付");
            }
            JsonObject params = new JsonObject();
            params.addProperty("appid", "YOUR_WX_PAY_APP_ID");
            params.addProperty("partnerid", "stand-in");
            params.addProperty("prepayid", "prepay-" + o.sn);
            params.addProperty("noncestr", o.sn);
            params.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            params.addProperty("package", "Sign=WXPay");
            params.addProperty("sign", "stand-in");
            JsonObject inner = new JsonObject();
            inner.add("pay_params", params);
            JsonObject data = new JsonObject();
            data.add("data", inner);
            return Reply.ok(data).alsoAtTop(data);
        });

        // NetWorkFun.getOrderComplete: GET /api/v2/orders/success (order_sn) -> MPayComplete.
        server.on("GET", "/api/v2/orders/success", call -> {
            Order o = own(orders, store, call.text("order_sn"), call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_sn", o.sn);
            order.addProperty("consignee", o.address.get("consignee").getAsString());
            order.addProperty("mobile", o.address.get("mobile").getAsString());
            order.addProperty("address", o.address.get("address").getAsString());
            order.addProperty("pay_amount", money(o.total()));
            order.addProperty("is_need_update_idcard", false);
            JsonObject data = new JsonObject();
            data.add("order", order);
            data.addProperty("remind_bind_weixin", false);
            return Reply.ok(data);
        });

        // NetWorkFun.getPackAgesInfo: GET /api/orders/{sn}/packages_info -> MOrderPackList (one parcel once sent).
        server.on("GET", "/api/orders/{sn}/packages_info", call -> {
            Order o = own(orders, store, call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            JsonArray packages = new JsonArray();
            if (o.status.equals("delivered") || o.status.equals("confirmed")) {
                JsonObject lg = seed.getAsJsonObject("logistics");
                JsonObject bill = new JsonObject();
                bill.addProperty("waybill_no", "SF" + o.sn.substring(1));
                bill.addProperty("shipping_code", lg.get("shipping_code").getAsString());
                bill.addProperty("shipping_name", lg.get("shipping_name").getAsString());
                bill.addProperty("express_query_url", lg.get("express_query_url").getAsString() + "SF" + o.sn.substring(1));
                JsonArray bills = new JsonArray();
                bills.add(bill);
                JsonObject pack = new JsonObject();
                pack.add("package_waybills", bills);
                pack.add("goods_infos", orderGoods(o));
                packages.add(pack);
            }
            JsonObject data = new JsonObject();
            data.add("packages", packages);
            return Reply.ok(data).alsoAtTop(data);
        });

        // NetWorkFun.sendSelfAppraises: POST /api/appraises (order_id, appraises=[MSelfEvaluationItem]);
        // a received order's goods; the texts join the goods' appraisals (GoodsCalls).
        server.on("POST", "/api/appraises", call -> {
            Order o = own(orders, store, call.text("order_id"), call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            if (!o.status.equals("confirmed")) {
                return Reply.refuse("订单尚未确认收货");
            }
            JsonArray sent = JsonParser.parseString(call.text("appraises").isEmpty() ? "[]" : call.text("appraises")).getAsJsonArray();
            Store.User user = store.userByToken(call.token());
            synchronized (store.seed) {
                if (!store.seed.has("user_appraises")) {
                    store.seed.add("user_appraises", new JsonArray());
                }
                for (JsonElement e : sent) {
                    JsonObject a = e.getAsJsonObject();
                    JsonObject spu = GoodsCalls.spu(store, a.get("goods_id").getAsString());
                    if (spu == null) {
                        return Reply.refuse("商品不存在");
                    }
                    JsonObject kept = new JsonObject();
                    kept.addProperty("spu_sn", spu.get("spu_sn").getAsString());
                    kept.addProperty("screen_name", user.nickName.isEmpty() ? user.mobile : user.nickName);
                    kept.addProperty("rank", a.has("level") ? a.get("level").getAsInt() : 5);
                    kept.addProperty("appraise_text", a.get("appraise_text").getAsString());
                    kept.addProperty("insert_time", String.valueOf(System.currentTimeMillis() / 1000));
                    store.seed.getAsJsonArray("user_appraises").add(kept);
                }
            }
            return Reply.ok(new JsonObject());
        });

        // NetWorkFun.getAfterSalesReasons: GET /api/after_sales/new (order_sn) -> MCusReason: refund
        // before delivery, return after it.
        server.on("GET", "/api/after_sales/new", call -> {
            Order o = own(orders, store, call.text("order_sn"), call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            if (!o.status.equals("wait_deliver") && !o.status.equals("delivered") && !o.status.equals("confirmed")) {
                return Reply.refuse("该订单当前不能申请售后");
            }
            JsonObject data = new JsonObject();
            data.addProperty("order_id", o.sn);
            data.addProperty("type", o.status.equals("wait_deliver") ? "申请退款" : "申请退货");
            data.add("reasons", seed.getAsJsonArray("after_sale_reasons"));
            // A refund before delivery needs no photo proof for any reason; a return does.
            data.add("unconfirmed_reasons", o.status.equals("wait_deliver") ? seed.getAsJsonArray("after_sale_reasons") : new JsonArray());
            data.add("reason_hit", new JsonObject());
            data.add("order_goods", orderGoods(o));
            return Reply.ok(data).alsoAtTop(data);
        });

        // NetWorkFun.afterSalesOrder: POST /api/after_sales (order_id, mobile, reason, memo, order_goods) -> MCusResult.
        server.on("POST", "/api/after_sales", call -> {
            Order o = own(orders, store, call.text("order_id"), call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            if (call.text("reason").isEmpty()) {
                return Reply.refuse("请选择售后原因");
            }
            o.afterSaleReason = call.text("reason");
            o.status = o.status.equals("wait_deliver") ? "refunding" : "after_sale";
            server.notices.changed(o);
            JsonObject data = new JsonObject();
            data.addProperty("after_sale_id", "A" + o.sn.substring(1));
            return Reply.ok(data).alsoAtTop(data);
        });
    }

    /** The goods list kept in order_options.goods_str. */
    static JsonArray goodsOf(String orderOptions) {
        if (orderOptions == null || orderOptions.isEmpty()) {
            return new JsonArray();
        }
        JsonObject o = JsonParser.parseString(orderOptions).getAsJsonObject();
        if (!o.has("goods_str") || o.get("goods_str").isJsonNull()) {
            return new JsonArray();
        }
        return JsonParser.parseString(o.get("goods_str").getAsString()).getAsJsonArray();
    }

    /** A message when a goods is unknown, off stock or asked in a wrong number; else null. */
    static String checkGoods(Store store, JsonArray goods) {
        if (goods.size() == 0) {
            return "请选择商品";
        }
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            JsonObject sku = GoodsCalls.sku(store, g.has("goods_sn") ? g.get("goods_sn").getAsString() : null);
            if (sku == null && g.has("goods_id")) {
                sku = GoodsCalls.sku(store, g.get("goods_id").getAsString());
                if (sku != null) {
                    g.addProperty("goods_sn", sku.get("goods_sn").getAsString());
                }
            }
            if (sku == null) {
                return "商品不存在";
            }
            int n = g.has("number") ? g.get("number").getAsInt() : 0;
            if (n < 1) {
                return "购买数量有误";
            }
            if (n > GoodsCalls.stock(sku)) {
                return sku.get("sku_name").getAsString() + " 库存不足";
            }
        }
        return null;
    }

    /** Order lines and amounts from the goods asked. */
    static void fill(Store store, Order order, JsonArray goods) {
        double haitao = 0;
        order.goodsType = "general";
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            JsonObject sku = GoodsCalls.sku(store, g.get("goods_sn").getAsString());
            JsonObject spu = GoodsCalls.spu(store, g.get("goods_sn").getAsString());
            int n = g.get("number").getAsInt();
            double price = Double.parseDouble(sku.get("vip_price").getAsString());
            JsonObject line = new JsonObject();
            line.addProperty("goods_id", sku.get("sku_id").getAsString());
            line.addProperty("goods_sn", sku.get("goods_sn").getAsString());
            line.addProperty("spu_id", spu.get("spu_id").getAsString());
            line.addProperty("activity_id", "");
            line.addProperty("goods_name", spu.get("spu_name").getAsString() + " " + sku.get("sku_name").getAsString());
            line.addProperty("img", spu.get("profile_img").getAsString());
            line.addProperty("goods_price", money(price));
            line.addProperty("original_price", sku.get("original_price").getAsString());
            line.addProperty("goods_number", String.valueOf(n));
            line.addProperty("number", n);
            line.addProperty("is_gift", false);
            line.addProperty("is_exchange", false);
            line.addProperty("active", true);
            line.add("unsupport_city_ids", new JsonArray());
            order.goods.add(line);
            order.goodsAmount += price * n;
            if (spu.get("goods_type").getAsString().equals("haitao")) {
                haitao += price * n;
                order.goodsType = "haitao_replace";
            }
        }
        JsonObject seed = GoodsCalls.orderSeed();
        order.shipping = order.goodsAmount >= Double.parseDouble(seed.get("free_shipping_amount").getAsString())
                ? 0 : Double.parseDouble(seed.get("shipping_fee").getAsString());
        order.tax = Math.round(haitao * Double.parseDouble(seed.get("haitao_tax_rate").getAsString()) * 100) / 100.0;
    }

    static JsonObject fee(String name, String value) {
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        f.addProperty("value", value);
        return f;
    }

    static JsonObject confirmResult(Store store, Store.User user, JsonArray goods, String shopToken) {
        Order o = new Order();
        fill(store, o, goods);
        JsonObject seed = GoodsCalls.orderSeed();
        JsonObject bucket = new JsonObject();
        JsonObject key = new JsonObject();
        key.addProperty("id", o.goodsType);
        key.addProperty("name", o.goodsType.equals("general") ? "普通商品" : "海外直邮");
        bucket.add("key", key);
        JsonArray lines = new JsonArray();
        for (JsonObject l : o.goods) {
            lines.add(l);
        }
        bucket.add("goods", lines);
        bucket.addProperty("can_use_coupons", false);
        bucket.addProperty("goods_amount", money(o.goodsAmount));
        bucket.addProperty("shipping_fee", money(o.shipping));
        bucket.addProperty("taxation_amount", money(o.tax));
        bucket.addProperty("discount_amount", "0.00");
        bucket.addProperty("total_amount", money(o.total()));
        bucket.addProperty("note", "");
        JsonObject type = new JsonObject();
        type.addProperty("order_type", "normal");
        type.addProperty("order_goods_type", o.goodsType);
        bucket.add("order_type_group", type);
        JsonArray shipDetails = new JsonArray();
        shipDetails.add(fee("运费", money(o.shipping)));
        bucket.add("shipping_fee_details", shipDetails);
        bucket.add("exchange_skus", new JsonArray());
        bucket.add("discount_details", new JsonArray());
        bucket.addProperty("is_chief_free", false);
        JsonArray buckets = new JsonArray();
        buckets.add(bucket);

        JsonObject r = new JsonObject();
        r.addProperty("current_coupon_id", "");
        r.add("coupons", new JsonArray());
        r.addProperty("can_use_coupons", false);
        r.addProperty("coupon_amount", "0.00");
        r.addProperty("goods_amount", money(o.goodsAmount));
        r.addProperty("shipping_fee", money(o.shipping));
        r.addProperty("taxation_amount", money(o.tax));
        r.addProperty("discount_amount", "0.00");
        r.addProperty("total_amount", money(o.total()));
        JsonObject warning = new JsonObject();
        warning.addProperty("active", false);
        warning.addProperty("title", "");
        warning.addProperty("msg", "");
        warning.add("buttons", new JsonArray());
        r.add("warning", warning);
        r.addProperty("need_push_idcard_img", false);
        r.addProperty("show_haitao_warning", false);
        JsonArray modes = new JsonArray();
        modes.add("alipay");
        modes.add("weixin_pay");
        r.add("support_pay_modes", modes);
        JsonObject maoliang = new JsonObject();
        maoliang.addProperty("can_use", false);
        maoliang.addProperty("amount", "0");
        maoliang.addProperty("msg", "");
        r.add("maoliang_info", maoliang);
        r.add("bucket", buckets);
        r.add("discount_details", new JsonArray());
        r.addProperty("taxation_desc", "");
        r.addProperty("taxation_limit", "");
        r.addProperty("haitao_warning", "");
        JsonObject vip = new JsonObject();
        vip.addProperty("need_guidance", false);
        vip.addProperty("msg", "");
        r.add("vip_guidance", vip);
        r.add("address", seed.getAsJsonObject("address"));
        JsonObject options = new JsonObject();
        JsonArray sent = new JsonArray();
        for (JsonObject l : o.goods) {
            JsonObject g = new JsonObject();
            g.addProperty("goods_id", l.get("goods_id").getAsInt());
            g.addProperty("goods_sn", l.get("goods_sn").getAsString());
            g.addProperty("number", l.get("number").getAsInt());
            sent.add(g);
        }
        options.addProperty("goods_str", sent.toString());
        options.addProperty("activity_id", "");
        options.addProperty("spell_num", "");
        options.addProperty("spell_bulk_id", "");
        options.addProperty("shop_token", shopToken == null || shopToken.isEmpty() ? user.shopToken : shopToken);
        options.addProperty("bargain_app_id", "");
        r.add("order_options", options);
        return r;
    }

    /** The user's orders of one list type, oldest first. */
    static List<Order> mine(Map<String, Order> orders, Store.User user, String type) {
        List<Order> out = new ArrayList<Order>();
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (o.deleted || !o.mobile.equals(user.mobile)) {
                    continue;
                }
                boolean in;
                switch (type) {
                    case "wait_pay": in = o.status.equals("wait_pay"); break;
                    case "wait_deliver": in = o.status.equals("wait_deliver") || o.status.equals("prepare_goods"); break;
                    case "wait_confirm": in = o.status.equals("delivered"); break;
                    case "wait_appraise": in = o.status.equals("confirmed"); break;
                    default: in = true;
                }
                if (in) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    static Order own(Map<String, Order> orders, Store store, Call call) {
        return own(orders, store, call.pathVar("sn"), call);
    }

    static Order own(Map<String, Order> orders, Store store, String sn, Call call) {
        Store.User user = store.userByToken(call.token());
        synchronized (orders) {
            Order o = sn == null ? null : orders.get(sn);
            return o == null || o.deleted || user == null || !o.mobile.equals(user.mobile) ? null : o;
        }
    }

    static JsonArray orderGoods(Order o) {
        JsonArray goods = new JsonArray();
        for (JsonObject l : o.goods) {
            JsonObject g = new JsonObject();
            g.addProperty("order_id", o.sn);
            g.addProperty("goods_id", l.get("goods_id").getAsString());
            g.addProperty("goods_sn", l.get("goods_sn").getAsString());
            g.addProperty("spu_id", l.get("spu_id").getAsString());
            g.addProperty("goods_name", l.get("goods_name").getAsString());
            g.addProperty("img", l.get("img").getAsString());
            g.addProperty("goods_price", l.get("goods_price").getAsString());
            g.addProperty("goods_number", l.get("goods_number").getAsString());
            g.addProperty("is_gift", "0");
            goods.add(g);
        }
        return goods;
    }

    static JsonObject listItem(Order o) {
        JsonObject info = new JsonObject();
        info.addProperty("merge_sn", o.sn);
        info.addProperty("sn", o.sn);
        info.addProperty("status", o.status);
        info.addProperty("is_merge", false);
        info.addProperty("is_need_update_idcard", false);
        info.addProperty("created_time", String.valueOf(o.addTime));
        int count = 0;
        for (JsonObject l : o.goods) {
            count += l.get("number").getAsInt();
        }
        info.addProperty("goods_count", count);
        info.addProperty("amount", money(o.total()));
        JsonObject item = new JsonObject();
        item.addProperty("order_id", o.sn);
        item.addProperty("order_sn", o.sn);
        item.addProperty("merge_sn", o.sn);
        item.addProperty("confirm_time", o.confirmTime == 0 ? "" : String.valueOf(o.confirmTime));
        item.addProperty("appraise_time", "");
        item.addProperty("deleted_time", "");
        item.addProperty("is_merge", false);
        item.addProperty("order_amount", money(o.total()));
        item.addProperty("status", o.status);
        item.addProperty("order_goods_type", o.goodsType);
        item.addProperty("title", o.goodsType.equals("general") ? "普通商品" : "海外直邮");
        item.add("goods", orderGoods(o));
        item.add("after_sale", new JsonArray());
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject d = new JsonObject();
        d.add("order_info", info);
        d.add("items", items);
        return d;
    }

    static JsonObject detail(Order o) {
        JsonObject info = new JsonObject();
        info.addProperty("sn", o.sn);
        info.addProperty("status", o.status);
        info.addProperty("is_merge", false);
        info.addProperty("is_need_update_idcard", false);
        info.addProperty("consignee", o.address.get("consignee").getAsString());
        info.addProperty("mobile", o.address.get("mobile").getAsString());
        info.addProperty("address", o.address.get("address").getAsString());
        JsonArray modes = new JsonArray();
        modes.add("alipay");
        modes.add("weixin_pay");
        info.add("support_pay_modes", modes);
        info.addProperty("pay_time_range", 1800);
        JsonObject stat = new JsonObject();
        stat.addProperty("goods_amount", money(o.goodsAmount));
        stat.addProperty("real_taxation", money(o.tax));
        stat.addProperty("discount_amount", "0.00");
        stat.addProperty("coupon_fee", "0.00");
        stat.addProperty("shipping_fee", money(o.shipping));
        stat.addProperty("pay_amount", money(o.total()));
        stat.add("discount_details", new JsonArray());
        stat.addProperty("maoliang_paid", "0.00");
        JsonObject item = new JsonObject();
        item.addProperty("order_id", o.sn);
        item.addProperty("order_sn", o.sn);
        item.addProperty("order_status", o.status);
        item.addProperty("title", o.goodsType.equals("general") ? "普通商品" : "海外直邮");
        JsonObject type = new JsonObject();
        type.addProperty("order_type", "normal");
        type.addProperty("order_goods_type", o.goodsType);
        item.add("order_type_group", type);
        item.add("goods", orderGoods(o));
        item.add("after_sale", new JsonArray());
        item.addProperty("memo", "");
        item.addProperty("alert_msg", "");
        item.addProperty("kefu_url", "");
        item.addProperty("pay_code", "");
        item.addProperty("add_time", String.valueOf(o.addTime));
        item.addProperty("pay_time", o.payTime == 0 ? "" : String.valueOf(o.payTime));
        item.addProperty("confirm_time", o.confirmTime == 0 ? "" : String.valueOf(o.confirmTime));
        item.addProperty("appraise_time", "");
        item.addProperty("cancel_time", o.cancelTime == 0 ? "" : String.valueOf(o.cancelTime));
        item.addProperty("refund_time", "");
        item.addProperty("real_taxation", money(o.tax));
        item.addProperty("discount_amount", "0.00");
        item.add("discount_details", new JsonArray());
        item.addProperty("coupon_fee", "0.00");
        item.addProperty("shipping_fee", money(o.shipping));
        JsonArray shipDetails = new JsonArray();
        shipDetails.add(fee("运费", money(o.shipping)));
        item.add("shipping_fee_details", shipDetails);
        item.addProperty("maoliang_paid", "0.00");
        item.addProperty("pay_amount", money(o.total()));
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject d = new JsonObject();
        d.add("order_info", info);
        d.add("order_statistics", stat);
        d.add("items", items);
        return d;
    }
}
