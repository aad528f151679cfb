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
 * after-sale. Amounts: goods at vip_price (a group buy's at its group_price), shipping free from
 * seed-order's free_shipping_amount, haitao goods taxed at haitao_tax_rate, less a coupon the user
 * holds and the tier reached of each 满减 promotion (seed-preferential.json); exchange goods (seed-order's exchange_activities) come at their own price. Haitao goods
 * need the consignee's ID card (verified here, kept by name); a group-buy order joins its group
 * (PintuanCalls) once paid, or, asked with its activity and no group, heads a new group once paid. Deleted orders wait in the recycle bin until it is emptied.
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
        long appraiseTime;
        long refundTime;
        long deletedTime;
        boolean deleted;
        final List<JsonObject> goods = new ArrayList<JsonObject>();   // COrderConfirmGoods-like lines
        double goodsAmount;
        double shipping;
        double tax;
        String afterSaleReason;
        /** The voucher pictures (their URLs in the file store) sent with a return. */
        JsonArray afterSaleImages = new JsonArray();
        JsonObject address;
        /** Goods amount by goods type ("normal", "haitao"), exchange goods left out: what coupons and exchanges go by. */
        final Map<String, Double> amounts = new LinkedHashMap<String, Double>();
        /** The exchange activities this order may take (seed-order's exchange_activities). */
        final List<JsonObject> exchanges = new ArrayList<JsonObject>();
        /** The user's coupons this order may use, the one used ("-1": none chosen) and its amount. */
        final List<JsonObject> coupons = new ArrayList<JsonObject>();
        String couponId = "";
        double couponAmount;
        /** What the promotions (seed-preferential.json's 满减) take off, and one {name, value} line each. */
        double discount;
        final JsonArray discountDetails = new JsonArray();
        /** A group-buy order: its group (spell_bulk_id), activity and price. */
        String spellBulkId = "";
        String activityId = "";
        String groupPrice;
        /** A group-buy order that opens a new group of its activity (an activity and no group asked); the group is made once it is paid. */
        boolean newGroup;
        /** The consignee's ID card (name, idcard, idcard_img_front, idcard_img_back) for haitao goods. */
        JsonObject idcard;
        /** Why the order can't be made as asked, or null. */
        String problem;

        double total() {
            return goodsAmount + shipping + tax - couponAmount - discount;
        }

        boolean haitao() {
            return amounts.containsKey("haitao");
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static void register(ShopServer server, final Store store) {
        final Map<String, Order> orders = new LinkedHashMap<String, Order>();
        final int[] lastSn = {0};
        final int[] lastGroup = {0};
        final JsonObject seed = GoodsCalls.orderSeed();
        // The users' ID cards, by mobile and then the name on the card; and the verifications tried today.
        final Map<String, Map<String, JsonObject>> idcards = new LinkedHashMap<String, Map<String, JsonObject>>();
        final Map<String, Integer> verifiesToday = new LinkedHashMap<String, Integer>();
        final long[] today = {0};

        // The group orders of seed-pintuan.json's members who are users here: paid and in their group.
        JsonObject buys = PintuanCalls.groupBuys(store);
        for (JsonElement ge : buys.getAsJsonArray("groups")) {
            JsonObject g = ge.getAsJsonObject();
            lastGroup[0] = Math.max(lastGroup[0], g.get("id").getAsInt());
            JsonObject a = PintuanCalls.activity(buys.getAsJsonArray("activities"), g.get("activity_id").getAsInt());
            for (JsonElement me : g.getAsJsonArray("members")) {
                JsonObject m = me.getAsJsonObject();
                if (store.user(m.get("mobile").getAsString()) == null) {
                    continue;
                }
                JsonObject line = new JsonObject();
                line.addProperty("goods_sn", GoodsCalls.spu(store, a.get("spu_id").getAsString())
                        .getAsJsonArray("skus").get(0).getAsJsonObject().get("goods_sn").getAsString());
                line.addProperty("number", 1);
                JsonArray goods = new JsonArray();
                goods.add(line);
                Order o = new Order();
                o.sn = m.get("order_sn").getAsString();
                o.mobile = m.get("mobile").getAsString();
                o.spellBulkId = g.get("id").getAsString();
                o.activityId = a.get("id").getAsString();
                o.groupPrice = a.get("group_price").getAsString();
                fill(store, o, goods, new JsonArray());
                o.address = seed.getAsJsonObject("address");
                o.addTime = m.get("created_at").getAsLong();
                o.payTime = o.addTime;
                o.status = "wait_spell";
                orders.put(o.sn, o);
            }
        }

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
                    if (!o.spellBulkId.isEmpty()) {
                        // Paid, a group-buy order joins its group and waits for it to fill; a group
                        // that has filled or ended meanwhile takes no one, and the payment goes back. A new
                        // group's order heads its group, which is listed from then on.
                        JsonObject g = o.newGroup ? PintuanCalls.newGroup(store, o.spellBulkId, o.activityId)
                                : PintuanCalls.group(store, o.spellBulkId);
                        Store.User user = store.user(o.mobile);
                        JsonObject m = new JsonObject();
                        m.addProperty("screen_name", user.nickName.isEmpty() ? user.mobile : user.nickName);
                        m.addProperty("mobile", user.mobile);
                        m.addProperty("avatar_url", user.bigFace);
                        m.addProperty("created_at", o.payTime);
                        m.addProperty("order_sn", o.sn);
                        synchronized (g) {
                            if (PintuanCalls.status(g, PintuanCalls.activity(PintuanCalls.groupBuys(store)
                                    .getAsJsonArray("activities"), g.get("activity_id").getAsInt())).equals("pending")) {
                                g.getAsJsonArray("members").add(m);
                                o.status = "wait_spell";
                            } else {
                                o.status = "refunded";
                                o.cancelTime = o.payTime;
                                o.refundTime = o.payTime;
                            }
                        }
                        if (o.newGroup && o.status.equals("wait_spell")) {
                            PintuanCalls.groupBuys(store).getAsJsonArray("groups").add(g);
                        }
                    }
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
            JsonObject opts = new JsonObject();
            opts.addProperty("activity_id", call.text("act_id"));
            opts.addProperty("spell_bulk_id", call.text("spell_bulk_id"));
            opts.addProperty("spell_num", call.text("spell_num"));
            opts.addProperty("shop_token", call.text("shop_token"));
            Order o = price(store, user, goods, opts, call, idcards);
            if (o.problem != null) {
                return Reply.refuse("1", o.problem);
            }
            return Reply.ok(confirmResult(store, user, o, opts));
        });

        // NetWorkFun.sendOrderConfirm: POST /api/v2/orders/change_order (address_id, order_options, ...).
        server.on("POST", "/api/v2/orders/change_order", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonArray goods = goodsOf(call.text("order_options"));
            JsonObject opts = call.text("order_options").isEmpty() ? new JsonObject()
                    : JsonParser.parseString(call.text("order_options")).getAsJsonObject();
            Order o = price(store, user, goods, opts, call, idcards);
            if (o.problem != null) {
                return Reply.refuse("1", o.problem);
            }
            return Reply.ok(confirmResult(store, user, o, opts));
        });

        // NetWorkFun.sendBargainOrder: POST /api/v2/orders/bargain (bargain_app_id) ->
        // COrderConfirmResult: one of the goods at the bargain's current price (PersonCalls keeps the
        // bargains), to be ordered.
        server.on("POST", "/api/v2/orders/bargain", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonObject b = store.bargain.apply(user, call.text("bargain_app_id"));
            if (b == null) {
                return Reply.refuse("1", "砍价不存在");
            }
            if (b.get("is_bought").getAsBoolean()) {
                return Reply.refuse("1", "该砍价商品已购买");
            }
            if (b.get("buy_expired_time").getAsLong() <= System.currentTimeMillis() / 1000) {
                return Reply.refuse("3", "砍价已过期");
            }
            JsonObject line = new JsonObject();
            line.addProperty("goods_sn", b.get("goods_sn").getAsString());
            line.addProperty("number", 1);
            line.addProperty("bargain_price", b.get("current_price").getAsString());
            JsonArray goods = new JsonArray();
            goods.add(line);
            Order o = price(store, user, goods, new JsonObject(), call, idcards);
            if (o.problem != null) {
                return Reply.refuse("6", o.problem);
            }
            JsonObject r = confirmResult(store, user, o, new JsonObject());
            r.getAsJsonObject("order_options").addProperty("bargain_app_id", b.get("id").getAsString());
            return Reply.ok(r);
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
            // An order of a bargain (PersonCalls) is at the bargain's price, and buys it.
            JsonObject options = JsonParser.parseString(call.text("order_options")).getAsJsonObject();
            if (!call.text("act_id").isEmpty()) {
                options.addProperty("activity_id", call.text("act_id"));
            }
            JsonObject bargain = options.has("bargain_app_id")
                    ? store.bargain.apply(user, options.get("bargain_app_id").getAsString()) : null;
            if (bargain != null) {
                for (JsonElement e : goods) {
                    e.getAsJsonObject().add("bargain_price", bargain.get("current_price"));
                }
            }
            Order order = price(store, user, goods, options, call, idcards);
            if (order.problem != null) {
                return Reply.refuse("1", order.problem);
            }
            if (order.address.get("address_id").getAsInt() == -100) {
                return Reply.refuse("1", "请先添加收货地址");
            }
            if (order.haitao()) {
                // The ID card sent with the order (idcard_info, else idcard), else the one on file.
                JsonObject sent = call.text("idcard_info").isEmpty() ? new JsonObject()
                        : JsonParser.parseString(call.text("idcard_info")).getAsJsonObject();
                if (!sent.has("idcard") || sent.get("idcard").getAsString().isEmpty()) {
                    sent.addProperty("idcard", call.text("idcard"));
                }
                if (!sent.get("idcard").getAsString().isEmpty()) {
                    sent.addProperty("name", order.address.get("consignee").getAsString());
                    order.idcard = sent;
                }
                if (order.idcard == null) {
                    return Reply.refuse("8", "请补充收货人【" + order.address.get("consignee").getAsString() + "】的身份证信息");
                }
            }
            if (!order.couponId.isEmpty() && !order.couponId.equals("-1")) {
                Map<String, JsonObject> held = store.coupons.apply(user);
                synchronized (held) {
                    held.remove(order.couponId);
                }
            }
            synchronized (orders) {
                order.sn = String.format("T%08d", ++lastSn[0]);
                if (order.newGroup) {
                    order.spellBulkId = String.valueOf(++lastGroup[0]);
                }
                order.addTime = System.currentTimeMillis() / 1000;
                for (JsonObject g : order.goods) {
                    JsonObject sku = GoodsCalls.sku(store, g.get("goods_sn").getAsString());
                    int number = g.get("number").getAsInt();
                    GoodsCalls.takeStock(sku, number);
                    if (g.get("is_exchange").getAsBoolean()) {
                        continue;
                    }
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
            if (bargain != null) {
                bargain.addProperty("is_bought", true);
                bargain.addProperty("order_sn", order.sn);
                bargain.addProperty("state", "ended");
                bargain.addProperty("state_cn", "已购买");
            }
            JsonObject data = new JsonObject();
            data.addProperty("merge_sn", order.sn);
            data.addProperty("pay_time_range", 1800);
            data.addProperty("skip_paying", false);
            data.addProperty("server_time", String.valueOf(System.currentTimeMillis() / 1000));
            if (!order.spellBulkId.isEmpty()) {
                JsonObject bulk = new JsonObject();
                bulk.addProperty("id", order.spellBulkId);
                data.add("spell_bulk", bulk);
            }
            return Reply.ok(data);
        });

        // The after-sale list page (WebPages): each order the user asked an after-sale for, with its state.
        store.afterSales = user -> {
            List<String> lines = new ArrayList<String>();
            for (Order o : mine(orders, store, user, "all")) {
                if (o.afterSaleReason != null) {
                    String state = o.status.equals("refunded") ? "已退款" : o.status.equals("refunding") ? "退款审核中"
                            : o.status.equals("after_sale") ? "售后审核中" : "未通过";
                    lines.add("订单 " + o.sn + "：" + o.afterSaleReason + "，" + state);
                }
            }
            return lines;
        };

        // NetWorkFun.getOrderslistCount: GET /api/orders/list_count -> MOrderListCount (center_info
        // carries the same counts).
        store.orderCounts = user -> {
            JsonObject data = new JsonObject();
            for (String type : new String[]{"all", "wait_pay", "wait_deliver", "wait_confirm", "wait_appraise"}) {
                data.addProperty(type, mine(orders, store, user, type).size());
            }
            return data;
        };
        server.on("GET", "/api/orders/list_count", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            return Reply.ok(store.orderCounts.apply(user));
        });

        // NetWorkFun.getOrdersList: GET /api/orders (list_type, page, goods_name) -> MOrderListNew.
        server.on("GET", "/api/orders", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            String type = call.text("list_type").isEmpty() ? "all" : call.text("list_type");
            String name = call.text("goods_name");
            int page = Math.max(1, call.number("page", 1));
            List<Order> list = new ArrayList<Order>();
            for (Order o : mine(orders, store, user, type)) {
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
            Order o = own(orders, store, call.pathVar("sn"), call, true);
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
                    o.refundTime = System.currentTimeMillis() / 1000;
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

        // NetWorkFun.DestroyAllOrder: DELETE /api/orders/destroy_all_deleted_orders empties the
        // recycle bin (before the DELETE /api/orders/{sn} route, which would take the path).
        server.on("DELETE", "/api/orders/destroy_all_deleted_orders", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            synchronized (orders) {
                for (Order o : mine(orders, store, user, "deleted")) {
                    orders.remove(o.sn);
                }
            }
            return Reply.ok(new JsonObject());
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
            o.deletedTime = System.currentTimeMillis() / 1000;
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
            if (call.text("order_status").equals("spell_bulk_pending") && o.spellBulkId.isEmpty()) {
                return Reply.refuse("该订单不是拼团订单");
            }
            if (!o.status.equals("wait_pay")) {
                // Paid (a group-buy order has then joined its group); 1 when its ID card must be mended.
                JsonObject data = new JsonObject();
                data.addProperty("is_need_update_idcard", needsIdcard(o) ? 1 : 0);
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
            return Reply.ok(inner); // the screens read the whole reply's data (MPayAlipayMain)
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
            return Reply.ok(inner); // the screens read the whole reply's data (MPayWeixinData)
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
            order.addProperty("is_need_update_idcard", needsIdcard(o));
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
        // a received order's goods; the texts and photos join the goods' appraisals (GoodsCalls).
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
                    kept.add("appraise_img", a.has("appraise_img") && a.get("appraise_img").isJsonArray() ? a.get("appraise_img") : new JsonArray());
                    kept.addProperty("insert_time", String.valueOf(System.currentTimeMillis() / 1000));
                    store.seed.getAsJsonArray("user_appraises").add(kept);
                }
            }
            o.appraiseTime = System.currentTimeMillis() / 1000;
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

        // NetWorkFun.afterSalesOrder: POST /api/after_sales (order_id, mobile, reason, memo,
        // img_text=[voucher URLs], order_goods) -> MCusResult. A return needs a voucher picture.
        server.on("POST", "/api/after_sales", call -> {
            Order o = own(orders, store, call.text("order_id"), call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            if (call.text("reason").isEmpty()) {
                return Reply.refuse("请选择售后原因");
            }
            JsonArray images = call.text("img_text").isEmpty() ? new JsonArray()
                    : JsonParser.parseString(call.text("img_text")).getAsJsonArray();
            if (!o.status.equals("wait_deliver") && images.size() == 0) {
                return Reply.refuse("请上传凭证");
            }
            o.afterSaleReason = call.text("reason");
            o.afterSaleImages = images;
            if (o.status.equals("wait_deliver")) {
                o.cancelTime = System.currentTimeMillis() / 1000; // the refund asked for
            }
            o.status = o.status.equals("wait_deliver") ? "refunding" : "after_sale";
            server.notices.changed(o);
            JsonObject data = new JsonObject();
            data.addProperty("after_sale_id", "A" + o.sn.substring(1));
            return Reply.ok(data).alsoAtTop(data);
        });

        // NetWorkFun.sendCardSupply: POST /api/orders/order_confirm_with_supply (goods=[[{goods_sn,
        // number, price}]] by bucket, idcard, address_id): must the ID card's photos come too?
        server.on("POST", "/api/orders/order_confirm_with_supply", call -> {
            if (store.userByToken(call.token()) == null) {
                return Reply.notLoggedIn();
            }
            if (!validIdcard(call.text("idcard"))) {
                return Reply.refuse("身份证号码有误，请核对");
            }
            double haitao = 0;
            for (JsonElement bucket : JsonParser.parseString(call.text("goods")).getAsJsonArray()) {
                for (JsonElement e : bucket.getAsJsonArray()) {
                    JsonObject g = e.getAsJsonObject();
                    JsonObject spu = GoodsCalls.spu(store, g.get("goods_sn").getAsString());
                    if (spu != null && spu.get("goods_type").getAsString().equals("haitao")) {
                        haitao += Double.parseDouble(g.get("price").getAsString()) * g.get("number").getAsInt();
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("need_push_idcard_img", haitao >= Double.parseDouble(seed.get("idcard_img_amount").getAsString()));
            return Reply.ok(data);
        });

        // NetWorkFun.sendIDCardInfosVerify: POST /api/idcard_infos/verify (name, idcard, photos):
        // a valid card is kept for that name and goes to the user's unsent orders to that consignee.
        // Each user may change cards idcard_updates_per_day times a day.
        server.on("POST", "/api/idcard_infos/verify", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            String name = call.text("name");
            synchronized (idcards) {
                int left = verifiesLeft(seed, verifiesToday, today, user);
                if (left <= 0) {
                    return Reply.refuse("今日修改次数已用尽");
                }
                JsonObject remaining = new JsonObject(); // a refused try is not counted
                remaining.addProperty("remaining_update_number", left);
                if (name.isEmpty()) {
                    return Reply.refuse("400", "请填写收货人姓名", remaining);
                }
                if (!validIdcard(call.text("idcard"))) {
                    return Reply.refuse("400", "身份证号码有误，请核对", remaining);
                }
                verifiesToday.put(user.mobile, verifiesToday.getOrDefault(user.mobile, 0) + 1);
                JsonObject card = new JsonObject();
                card.addProperty("name", name);
                card.addProperty("idcard", call.text("idcard").toUpperCase());
                card.addProperty("idcard_img_front", call.text("idcard_img_front"));
                card.addProperty("idcard_img_back", call.text("idcard_img_back"));
                idcards.computeIfAbsent(user.mobile, k -> new LinkedHashMap<String, JsonObject>()).put(name, card);
                store.lastIdcard.put(user.mobile, card.deepCopy());
                synchronized (orders) {
                    for (Order o : orders.values()) {
                        if (o.mobile.equals(user.mobile) && o.haitao() && unsent(o)
                                && name.equals(o.address.get("consignee").getAsString())) {
                            o.idcard = card.deepCopy();
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("remaining_update_number", left - 1);
                return Reply.ok(data);
            }
        });

        // NetWorkFun.sendGetOrderIDCardInfo: GET /api/orders/{sn}/idcard_info -> COrderIDCardModify.
        server.on("GET", "/api/orders/{sn}/idcard_info", call -> {
            Order o = own(orders, store, call);
            if (o == null) {
                return Reply.refuse("404", "订单不存在");
            }
            if (!o.haitao()) {
                return Reply.refuse("该订单无需身份证信息");
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"idcard", "idcard_img_front", "idcard_img_back"}) {
                data.addProperty(key, o.idcard == null || !o.idcard.has(key) ? "" : o.idcard.get(key).getAsString());
            }
            data.addProperty("order_sn", o.sn);
            data.addProperty("name", o.address.get("consignee").getAsString());
            synchronized (idcards) {
                data.addProperty("remaining_update_number", verifiesLeft(seed, verifiesToday, today, store.userByToken(call.token())));
            }
            data.addProperty("need_push_idcard_img", o.amounts.get("haitao") >= Double.parseDouble(seed.get("idcard_img_amount").getAsString()));
            data.addProperty("idcard_app_code", data.get("need_push_idcard_img").getAsBoolean()
                    ? IdCardOcr.issue(store, store.userByToken(call.token())).get("idcard_app_code").getAsString() : "");
            return Reply.ok(data);
        });
    }

    /** The ID-card verifications the user has left today (the count starts again each day). */
    static int verifiesLeft(JsonObject seed, Map<String, Integer> verifiesToday, long[] today, Store.User user) {
        long day = System.currentTimeMillis() / 86400000L;
        if (today[0] != day) {
            today[0] = day;
            verifiesToday.clear();
        }
        return seed.get("idcard_updates_per_day").getAsInt() - verifiesToday.getOrDefault(user.mobile, 0);
    }

    /** A mainland ID number: 15 digits, or 17 digits and their check digit (ISO 7064 MOD 11-2). */
    static boolean validIdcard(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** Not yet sent, so its ID card can still be mended. */
    static boolean unsent(Order o) {
        return o.status.equals("wait_pay") || o.status.equals("wait_deliver") || o.status.equals("wait_spell");
    }

    /** Haitao goods not yet sent whose consignee's ID card is missing or not a valid number. */
    static boolean needsIdcard(Order o) {
        return o.haitao() && unsent(o) && (o.idcard == null || !validIdcard(o.idcard.get("idcard").getAsString()));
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

    /**
     * The order the user asks for, priced: the goods (a group buy's, joining spell_bulk_id, at its
     * group price), the exchange goods chosen in bucket_options, the address of address_id (else
     * the user's default) with the consignee's ID card on file, and the coupon of coupon_id if the
     * order may use it (else none, "-1", until the user chooses one). Its problem says why it can't be made.
     */
    static Order price(Store store, Store.User user, JsonArray goods, JsonObject opts, Call call,
                       Map<String, Map<String, JsonObject>> idcards) {
        Order o = new Order();
        o.mobile = user.mobile;
        o.problem = checkGoods(store, goods);
        String spellId = opts.has("spell_bulk_id") ? opts.get("spell_bulk_id").getAsString() : "";
        if (o.problem == null && !spellId.isEmpty()) {
            JsonObject g = PintuanCalls.group(store, spellId);
            JsonObject a = g == null ? null : PintuanCalls.activity(
                    PintuanCalls.groupBuys(store).getAsJsonArray("activities"), g.get("activity_id").getAsInt());
            if (g == null) {
                o.problem = "拼团不存在";
            } else if (!PintuanCalls.status(g, a).equals("pending")) {
                o.problem = "该团已结束，请重新开团";
            } else if (PintuanCalls.memberOf(g, user.mobile) != null) {
                o.problem = "您已参加该团";
            } else if (goods.size() != 1 || !a.get("spu_id").getAsString().equals(
                    GoodsCalls.spu(store, goods.get(0).getAsJsonObject().get("goods_sn").getAsString()).get("spu_id").getAsString())) {
                o.problem = "该商品不在此拼团中";
            } else {
                o.spellBulkId = spellId;
                o.activityId = a.get("id").getAsString();
                o.groupPrice = a.get("group_price").getAsString();
            }
        }
        String actId = opts.has("activity_id") ? opts.get("activity_id").getAsString() : "";
        if (o.problem == null && spellId.isEmpty() && !actId.isEmpty()) {
            // A group buy's activity and no group: the goods page opens a new group of it.
            for (JsonElement e : PintuanCalls.groupBuys(store).getAsJsonArray("activities")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.get("id").getAsString().equals(actId)) {
                    continue;
                }
                if (goods.size() != 1 || !a.get("spu_id").getAsString().equals(
                        GoodsCalls.spu(store, goods.get(0).getAsJsonObject().get("goods_sn").getAsString()).get("spu_id").getAsString())) {
                    o.problem = "该商品不在此拼团中";
                } else if (!PintuanCalls.isActive(a)) {
                    o.problem = "该拼团活动已结束";
                } else {
                    o.newGroup = true;
                    o.activityId = actId;
                    o.groupPrice = a.get("group_price").getAsString();
                }
            }
        }
        if (o.problem != null) {
            return o;
        }
        JsonArray exchange = new JsonArray();
        if (!call.text("bucket_options").isEmpty()) {
            for (JsonElement b : JsonParser.parseString(call.text("bucket_options")).getAsJsonArray()) {
                JsonObject bucket = b.getAsJsonObject();
                if (!bucket.has("exchange_goods") || bucket.get("exchange_goods").isJsonNull()) {
                    continue;
                }
                for (JsonElement x : bucket.getAsJsonArray("exchange_goods")) {
                    for (JsonElement xg : x.getAsJsonObject().getAsJsonArray("goods")) {
                        JsonObject line = xg.getAsJsonObject().deepCopy();
                        line.add("activity_id", x.getAsJsonObject().get("activity_id"));
                        exchange.add(line);
                    }
                }
            }
        }
        fill(store, o, goods, exchange);
        if (o.problem != null) {
            return o;
        }
        JsonObject a = store.address.apply(user, call.text("address_id"));
        if (a == null) {
            // An empty address book: the app's own mark for no address (id -100), which OrderMakeSure refuses.
            o.address = new JsonObject();
            o.address.addProperty("address_id", -100);
            o.address.addProperty("consignee", "");
            o.address.addProperty("mobile", "");
            o.address.addProperty("province_id", -100);
            o.address.addProperty("city_id", "");
            o.address.addProperty("address", "");
        } else {
            o.address = new JsonObject();
            o.address.addProperty("address_id", GoodsCalls.parseInt(a.get("address_id").getAsString(), 0));
            o.address.addProperty("consignee", a.get("consignee").getAsString());
            o.address.addProperty("mobile", a.get("mobile").getAsString());
            o.address.addProperty("province_id", GoodsCalls.parseInt(a.get("province_id").getAsString(), 0));
            o.address.addProperty("city_id", a.get("city_id").getAsString());
            o.address.addProperty("address", a.get("province_name").getAsString() + " " + a.get("city_name").getAsString()
                    + " " + a.get("district_name").getAsString() + " " + a.get("address").getAsString());
        }
        synchronized (idcards) {
            Map<String, JsonObject> cards = idcards.get(user.mobile);
            JsonObject card = cards == null ? null : cards.get(o.address.get("consignee").getAsString());
            o.idcard = card == null ? null : card.deepCopy();
        }
        if (o.groupPrice == null) {
            // The coupons held that this order's goods reach: all goods, or its haitao goods only.
            long now = System.currentTimeMillis() / 1000;
            Map<String, JsonObject> held = store.coupons.apply(user);
            synchronized (held) {
                for (JsonObject c : held.values()) {
                    String type = "all";
                    for (JsonElement e : store.seed.getAsJsonArray("coupons")) {
                        if (e.getAsJsonObject().get("id").getAsString().equals(c.get("id").getAsString())) {
                            type = e.getAsJsonObject().get("goods_type").getAsString();
                        }
                    }
                    double reach = 0;
                    for (Map.Entry<String, Double> t : o.amounts.entrySet()) {
                        reach += type.equals("all") || type.equals(t.getKey()) ? t.getValue() : 0;
                    }
                    if (!c.get("is_presented").getAsBoolean() && Long.parseLong(c.get("expired_at").getAsString()) > now
                            && reach > 0 && reach >= Double.parseDouble(c.get("condition_amount").getAsString())) {
                        o.coupons.add(c.deepCopy());
                    }
                }
            }
            JsonObject chosen = null;
            for (JsonObject c : o.coupons) {
                if (c.get("id").getAsString().equals(call.text("coupon_id"))) {
                    chosen = c;
                }
            }
            o.couponId = chosen != null ? chosen.get("id").getAsString() : "-1";
            o.couponAmount = chosen == null ? 0 : Math.min(o.goodsAmount, Double.parseDouble(chosen.get("amount").getAsString()));
        }
        return o;
    }

    /**
     * Order lines and amounts from the goods asked, then the exchange goods ({activity_id,
     * goods_sn, number}) that the order's amounts reach under seed-order's exchange_activities.
     */
    static void fill(Store store, Order order, JsonArray goods, JsonArray exchange) {
        double haitao = 0;
        order.goodsType = "general";
        Map<JsonObject, Double> promoted = new LinkedHashMap<JsonObject, Double>();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            JsonObject sku = GoodsCalls.sku(store, g.get("goods_sn").getAsString());
            JsonObject spu = GoodsCalls.spu(store, g.get("goods_sn").getAsString());
            int n = g.get("number").getAsInt();
            JsonElement asked = order.groupPrice != null ? new com.google.gson.JsonPrimitive(order.groupPrice)
                    : g.has("bargain_price") ? g.get("bargain_price") : sku.get("vip_price");
            double price = Double.parseDouble(asked.getAsString());
            JsonObject line = line(sku, spu, price, n, order.activityId);
            order.goods.add(line);
            order.goodsAmount += price * n;
            String type = spu.get("goods_type").getAsString();
            order.amounts.put(type, order.amounts.getOrDefault(type, 0.0) + price * n);
            if (type.equals("haitao")) {
                haitao += price * n;
                order.goodsType = "haitao_replace";
            }
            JsonObject act = PreferentialCalls.activityOf(spu.get("spu_id").getAsString());
            if (act != null && act.get("act_type").getAsString().equals("discount") && order.groupPrice == null
                    && !g.has("bargain_price")) {
                promoted.put(act, promoted.getOrDefault(act, 0.0) + price * n);
            }
        }
        // Each 满减 promotion takes off the highest tier that its goods (at their own price) reach.
        for (Map.Entry<JsonObject, Double> p : promoted.entrySet()) {
            double off = 0;
            for (JsonElement r : p.getKey().getAsJsonArray("rule")) {
                if (p.getValue() >= r.getAsJsonObject().get("limit").getAsDouble()) {
                    off = Math.max(off, r.getAsJsonObject().get("discount_amount").getAsDouble());
                }
            }
            if (off > 0) {
                order.discount += off;
                order.discountDetails.add(fee(p.getKey().get("title").getAsString(), money(off)));
            }
        }
        JsonObject seed = GoodsCalls.orderSeed();
        if (order.groupPrice == null) {
            for (JsonElement e : seed.getAsJsonArray("exchange_activities")) {
                JsonObject x = e.getAsJsonObject();
                if (order.amounts.getOrDefault(x.get("goods_type").getAsString(), 0.0)
                        >= Double.parseDouble(x.get("threshold").getAsString())) {
                    order.exchanges.add(x);
                }
            }
        }
        Map<String, Integer> taken = new LinkedHashMap<String, Integer>();
        for (JsonElement e : exchange) {
            JsonObject g = e.getAsJsonObject();
            String act = g.get("activity_id").getAsString();
            JsonObject price = null;
            for (JsonObject x : order.exchanges) {
                if (!x.get("activity_id").getAsString().equals(act)) {
                    continue;
                }
                taken.put(act, taken.getOrDefault(act, 0) + 1);
                for (JsonElement k : x.getAsJsonArray("skus")) {
                    if (k.getAsJsonObject().get("goods_sn").getAsString().equals(g.get("goods_sn").getAsString())) {
                        price = k.getAsJsonObject();
                    }
                }
                if (taken.get(act) > x.get("activity_number").getAsInt()) {
                    price = null;
                }
            }
            int n = GoodsCalls.parseInt(g.get("number").getAsString(), 1);
            JsonObject sku = GoodsCalls.sku(store, g.get("goods_sn").getAsString());
            if (price == null || n < 1 || n > GoodsCalls.stock(sku)) {
                order.problem = "换购商品不可选，请重新选择";
                return;
            }
            double p = Double.parseDouble(price.get("price").getAsString());
            JsonObject line = line(sku, GoodsCalls.spu(store, g.get("goods_sn").getAsString()), p, n, act);
            line.addProperty("is_exchange", true);
            order.goods.add(line);
            order.goodsAmount += p * n;
        }
        order.shipping = order.goodsAmount >= Double.parseDouble(seed.get("free_shipping_amount").getAsString())
                ? 0 : Double.parseDouble(seed.get("shipping_fee").getAsString());
        order.tax = Math.round(haitao * Double.parseDouble(seed.get("haitao_tax_rate").getAsString()) * 100) / 100.0;
    }

    /** One order line (COrderConfirmGoods-like). */
    static JsonObject line(JsonObject sku, JsonObject spu, double price, int n, String activityId) {
        JsonObject line = new JsonObject();
        line.addProperty("goods_id", sku.get("sku_id").getAsString());
        line.addProperty("goods_sn", sku.get("goods_sn").getAsString());
        line.addProperty("spu_id", spu.get("spu_id").getAsString());
        line.addProperty("activity_id", activityId);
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
        return line;
    }

    static JsonObject fee(String name, String value) {
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        f.addProperty("value", value);
        return f;
    }

    static JsonObject confirmResult(Store store, Store.User user, Order o, JsonObject opts) {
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
        bucket.addProperty("can_use_coupons", o.groupPrice == null);
        bucket.addProperty("goods_amount", money(o.goodsAmount));
        bucket.addProperty("shipping_fee", money(o.shipping));
        bucket.addProperty("taxation_amount", money(o.tax));
        bucket.addProperty("discount_amount", money(o.discount));
        bucket.addProperty("total_amount", money(o.total()));
        bucket.addProperty("note", "");
        JsonObject type = new JsonObject();
        type.addProperty("order_type", o.groupPrice == null ? "normal" : "spell_bulk");
        type.addProperty("order_goods_type", o.goodsType);
        bucket.add("order_type_group", type);
        JsonArray shipDetails = new JsonArray();
        shipDetails.add(fee("运费", money(o.shipping)));
        bucket.add("shipping_fee_details", shipDetails);
        JsonArray exchanges = new JsonArray();
        for (JsonObject x : o.exchanges) {
            JsonObject offer = new JsonObject();
            offer.addProperty("activity_id", x.get("activity_id").getAsString());
            offer.addProperty("title", x.get("title").getAsString());
            offer.addProperty("activity_number", x.get("activity_number").getAsString());
            JsonArray skus = new JsonArray();
            for (JsonElement k : x.getAsJsonArray("skus")) {
                String sn = k.getAsJsonObject().get("goods_sn").getAsString();
                JsonObject sku = line(GoodsCalls.sku(store, sn), GoodsCalls.spu(store, sn),
                        Double.parseDouble(k.getAsJsonObject().get("price").getAsString()), 1, x.get("activity_id").getAsString());
                sku.addProperty("is_exchange", true);
                skus.add(sku);
            }
            offer.add("skus", skus);
            exchanges.add(offer);
        }
        bucket.add("exchange_skus", exchanges);
        bucket.add("discount_details", o.discountDetails.deepCopy());
        bucket.addProperty("is_chief_free", false);
        JsonArray buckets = new JsonArray();
        buckets.add(bucket);

        JsonObject r = new JsonObject();
        r.addProperty("current_coupon_id", o.couponId);
        JsonArray coupons = new JsonArray();
        for (JsonObject c : o.coupons) {
            coupons.add(c);
        }
        r.add("coupons", coupons);
        r.addProperty("can_use_coupons", o.groupPrice == null);
        r.addProperty("coupon_amount", money(o.couponAmount));
        r.addProperty("goods_amount", money(o.goodsAmount));
        r.addProperty("shipping_fee", money(o.shipping));
        r.addProperty("taxation_amount", money(o.tax));
        r.addProperty("discount_amount", money(o.discount));
        r.addProperty("total_amount", money(o.total()));
        JsonObject warning = new JsonObject();
        warning.addProperty("active", false);
        warning.addProperty("title", "");
        warning.addProperty("msg", "");
        warning.add("buttons", new JsonArray());
        r.add("warning", warning);
        r.addProperty("need_push_idcard_img", o.amounts.getOrDefault("haitao", 0.0)
                >= Double.parseDouble(seed.get("idcard_img_amount").getAsString()));
        if (r.get("need_push_idcard_img").getAsBoolean()) {
            r.add("app_idcard_check", IdCardOcr.issue(store, user));
        }
        r.addProperty("show_haitao_warning", o.haitao());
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
        r.add("discount_details", o.discountDetails.deepCopy());
        r.addProperty("taxation_desc", "");
        r.addProperty("taxation_limit", "");
        r.addProperty("haitao_warning", "");
        JsonObject vip = new JsonObject();
        vip.addProperty("need_guidance", false);
        vip.addProperty("msg", "");
        r.add("vip_guidance", vip);
        JsonObject address = o.address.deepCopy();
        for (String field : new String[]{"idcard", "idcard_img_front", "idcard_img_back"}) {
            if (o.idcard != null) {
                address.add(field, o.idcard.get(field));
            } else if (!address.has(field)) {
                address.addProperty(field, "");
            }
        }
        r.add("address", address);
        JsonObject options = new JsonObject();
        JsonArray sent = new JsonArray();
        for (JsonObject l : o.goods) {
            if (l.get("is_exchange").getAsBoolean()) {
                continue;
            }
            JsonObject g = new JsonObject();
            g.addProperty("goods_id", l.get("goods_id").getAsInt());
            g.addProperty("goods_sn", l.get("goods_sn").getAsString());
            g.addProperty("number", l.get("number").getAsInt());
            sent.add(g);
        }
        options.addProperty("goods_str", sent.toString());
        String shopToken = opts.has("shop_token") ? opts.get("shop_token").getAsString() : "";
        options.addProperty("activity_id", o.activityId);
        options.addProperty("spell_num", opts.has("spell_num") ? opts.get("spell_num").getAsString() : "");
        options.addProperty("spell_bulk_id", o.spellBulkId);
        options.addProperty("shop_token", shopToken.isEmpty() ? user.shopToken : shopToken);
        options.addProperty("bargain_app_id", "");
        r.add("order_options", options);
        return r;
    }

    /** The user's orders of one list type ("deleted": those in the recycle bin), oldest first. */
    static List<Order> mine(Map<String, Order> orders, Store store, Store.User user, String type) {
        List<Order> out = new ArrayList<Order>();
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (o.deleted != type.equals("deleted") || !o.mobile.equals(user.mobile)) {
                    continue;
                }
                settle(store, o);
                boolean in;
                switch (type) {
                    case "wait_pay": in = o.status.equals("wait_pay"); break;
                    case "wait_deliver": in = o.status.equals("wait_deliver") || o.status.equals("prepare_goods"); break;
                    case "wait_confirm": in = o.status.equals("delivered"); break;
                    case "wait_appraise": in = o.status.equals("confirmed") && o.appraiseTime == 0; break;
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
        return own(orders, store, sn, call, false);
    }

    /** The user's order sn (withDeleted: one in the recycle bin too), or null. */
    static Order own(Map<String, Order> orders, Store store, String sn, Call call, boolean withDeleted) {
        Store.User user = store.userByToken(call.token());
        synchronized (orders) {
            Order o = sn == null ? null : orders.get(sn);
            if (o == null || (o.deleted && !withDeleted) || user == null || !o.mobile.equals(user.mobile)) {
                return null;
            }
            settle(store, o);
            return o;
        }
    }

    /** A group-buy order waiting for its group: sent on once the group is full, refunded if it fails. */
    static void settle(Store store, Order o) {
        if (!o.status.equals("wait_spell")) {
            return;
        }
        JsonObject g = PintuanCalls.group(store, o.spellBulkId);
        String state;
        synchronized (g) {
            state = PintuanCalls.status(g, PintuanCalls.activity(
                    PintuanCalls.groupBuys(store).getAsJsonArray("activities"), g.get("activity_id").getAsInt()));
        }
        if (state.equals("finish")) {
            o.status = "wait_deliver";
        } else if (state.equals("failure")) {
            o.status = "refunded";
            o.cancelTime = g.get("end_time").getAsLong();
            o.refundTime = o.cancelTime;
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
        info.addProperty("is_need_update_idcard", needsIdcard(o));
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
        item.addProperty("confirm_time", String.valueOf(o.confirmTime));
        item.addProperty("appraise_time", String.valueOf(o.appraiseTime));
        item.addProperty("deleted_time", String.valueOf(o.deletedTime));
        item.add("spell_bulk", spellBulk(o));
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

    /** MOrderSpellBulk: the group a group-buy order joins (an empty id for other orders). */
    static JsonObject spellBulk(Order o) {
        JsonObject bulk = new JsonObject();
        bulk.addProperty("id", o.spellBulkId);
        bulk.addProperty("show_spell_flag", !o.spellBulkId.isEmpty());
        return bulk;
    }

    static JsonObject detail(Order o) {
        JsonObject info = new JsonObject();
        info.addProperty("sn", o.sn);
        info.addProperty("status", o.status);
        info.addProperty("is_merge", false);
        info.addProperty("is_need_update_idcard", needsIdcard(o));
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
        stat.addProperty("discount_amount", money(o.discount));
        stat.addProperty("coupon_fee", money(o.couponAmount));
        stat.addProperty("shipping_fee", money(o.shipping));
        stat.addProperty("pay_amount", money(o.total()));
        stat.add("discount_details", o.discountDetails.deepCopy());
        stat.addProperty("maoliang_paid", "0.00");
        JsonObject item = new JsonObject();
        item.addProperty("order_id", o.sn);
        item.addProperty("order_sn", o.sn);
        item.addProperty("order_status", o.deleted ? "deleted" : "active");
        item.addProperty("title", o.goodsType.equals("general") ? "普通商品" : "海外直邮");
        JsonObject type = new JsonObject();
        type.addProperty("order_type", o.spellBulkId.isEmpty() ? "normal" : "spell_bulk");
        type.addProperty("order_goods_type", o.goodsType);
        item.add("order_type_group", type);
        item.add("spell_bulk", spellBulk(o));
        item.add("goods", orderGoods(o));
        item.add("after_sale", new JsonArray());
        item.addProperty("memo", "");
        item.addProperty("alert_msg", "");
        item.addProperty("kefu_url", "");
        item.addProperty("pay_code", "");
        item.addProperty("add_time", String.valueOf(o.addTime));
        item.addProperty("pay_time", String.valueOf(o.payTime));
        item.addProperty("confirm_time", String.valueOf(o.confirmTime));
        item.addProperty("appraise_time", String.valueOf(o.appraiseTime));
        item.addProperty("cancel_time", String.valueOf(o.cancelTime));
        item.addProperty("refund_time", String.valueOf(o.refundTime));
        item.addProperty("real_taxation", money(o.tax));
        item.addProperty("discount_amount", money(o.discount));
        item.add("discount_details", o.discountDetails.deepCopy());
        item.addProperty("coupon_fee", money(o.couponAmount));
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
