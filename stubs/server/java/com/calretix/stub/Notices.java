package com.calretix.stub;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The notices that the IM service pushes to a user's device about the user's orders, kept until
 * the app's IM stand-in fetches them (TalkCalls, GET /im/sync): an order notice when an order is
 * sent, an after-sale notice when one is refunded or its after-sale is decided, a rebate notice
 * when the rebate of a received order is paid. OrderCalls calls changed(order) where it changes an
 * order; the shop's own steps "after_sale_agreed", "after_sale_refused" and "rebate_paid"
 * (ShopServer.shopAdvances) are done here. Each notice is {object_name, target_id, title,
 * content, image_url, extra}: the IM message type, the system conversation it goes to, and the
 * extra JSON that MsgOrder, MsgAfter and MsgPointBack read.
 */
final class Notices {

    /** mobile -> notices not fetched yet, oldest first. */
    private final Map<String, List<JsonObject>> pending = new HashMap<String, List<JsonObject>>();
    /** sn -> the orders that have changed. */
    private final Map<String, OrderCalls.Order> orders = new HashMap<String, OrderCalls.Order>();
    /** sn of the orders whose rebate is paid. */
    private final Set<String> rebated = new HashSet<String>();

    /** An order has changed (its status as now set): sent and refunded orders make a notice. */
    synchronized void changed(OrderCalls.Order o) {
        orders.put(o.sn, o);
        if (o.status.equals("delivered")) {
            JsonObject extra = orderExtra(o);
            add(o, "KLM:OrderMsg", "order", "订单已发货", "您的订单 " + o.sn + " 已发货", extra);
        } else if (o.status.equals("refunded")) {
            JsonObject extra = afterSaleExtra(o, "refund");
            extra.addProperty("refund_money_desc", "退款金额");
            extra.addProperty("refund_money", "¥" + OrderCalls.money(o.total()));
            extra.addProperty("apply_time_desc", "退款将原路退回");
            extra.addProperty("refund_type", "原路退回");
            add(o, "KLM:AfterSaleMsg", "after_sale", "退款成功", "订单 " + o.sn + " 已退款", extra);
        }
    }

    /**
     * The shop's own step on order sn: decides its after-sale (agreed: the money goes back;
     * refused: the order is as before the request) or pays the rebate of a received order, whose
     * points the user earns (store.earn). False when the order is not in a state for it.
     */
    synchronized boolean advance(String sn, String step, Store store) {
        OrderCalls.Order o = orders.get(sn);
        if (o == null) {
            return false;
        }
        boolean asked = o.status.equals("refunding") || o.status.equals("after_sale");
        if (asked && (step.equals("after_sale_agreed") || step.equals("after_sale_refused"))) {
            boolean agreed = step.equals("after_sale_agreed");
            String before = o.status.equals("refunding") ? "wait_deliver" : o.confirmTime > 0 ? "confirmed" : "delivered";
            o.status = agreed ? "refunded" : before;
            JsonObject extra = afterSaleExtra(o, "after");
            extra.addProperty("status_desc", agreed ? "售后申请已通过，¥" + OrderCalls.money(o.total()) + " 将原路退回" : "售后申请未通过");
            extra.addProperty("content", o.afterSaleReason);
            add(o, "KLM:AfterSaleMsg", "after_sale", agreed ? "售后申请已通过" : "售后申请未通过", "订单 " + o.sn, extra);
            return true;
        }
        if (step.equals("rebate_paid") && o.status.equals("confirmed") && rebated.add(sn)) {
            JsonObject extra = new JsonObject();
            extra.addProperty("change_type", "订单返利");
            extra.addProperty("count_desc", "返利积分");
            extra.addProperty("count", String.valueOf((int) Math.floor(o.goodsAmount)));
            extra.addProperty("created_desc", "订单号");
            extra.addProperty("created_at", o.sn);
            add(o, "KLM:RebatesMsg", "rebates", "返利已到账", "订单 " + o.sn + " 的返利已到账", extra);
            JsonObject row = new JsonObject();
            row.addProperty("integral_num", extra.get("count").getAsString());
            row.addProperty("integral_type", "购物返积分");
            store.earn.accept(store.user(o.mobile), row);
            return true;
        }
        return false;
    }

    /** The notices of the user of mobile made since the last call; they are then delivered. */
    synchronized List<JsonObject> take(String mobile) {
        List<JsonObject> list = pending.remove(mobile);
        return list == null ? new ArrayList<JsonObject>() : list;
    }

    private void add(OrderCalls.Order o, String objectName, String target, String title, String content, JsonObject extra) {
        long now = System.currentTimeMillis() / 1000;
        extra.addProperty("order_sn", o.sn);
        extra.addProperty("order_id", o.sn);
        extra.addProperty("server_time", String.valueOf(now));
        JsonObject notice = new JsonObject();
        notice.addProperty("object_name", objectName);
        notice.addProperty("target_id", target);
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        notice.addProperty("image_url", o.goods.isEmpty() ? "" : o.goods.get(0).get("img").getAsString());
        notice.addProperty("extra", extra.toString());
        List<JsonObject> list = pending.get(o.mobile);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            pending.put(o.mobile, list);
        }
        list.add(notice);
    }

    private static JsonObject orderExtra(OrderCalls.Order o) {
        int count = 0;
        for (JsonObject g : o.goods) {
            count += g.get("number").getAsInt();
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("goods_name", o.goods.isEmpty() ? "" : o.goods.get(0).get("goods_name").getAsString());
        extra.addProperty("order_num_desc", "共 " + count + " 件商品");
        extra.addProperty("order_num", "¥" + OrderCalls.money(o.total()));
        extra.addProperty("total_acount_1", "下单时间");
        extra.addProperty("total_acount_2", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(o.addTime * 1000)));
        extra.addProperty("total_acount_3", "包裹已发出，请留意查收");
        return extra;
    }

    private static JsonObject afterSaleExtra(OrderCalls.Order o, String type) {
        JsonObject extra = new JsonObject();
        extra.addProperty("msg_type", type);
        extra.addProperty("after_id", "A" + o.sn.substring(1));
        extra.addProperty("goods_sn", o.goods.isEmpty() ? "" : o.goods.get(0).get("goods_sn").getAsString());
        extra.addProperty("main_content_1", "订单 ");
        extra.addProperty("main_content_2", o.sn);
        extra.addProperty("main_content_3", o.goods.isEmpty() ? "" : " " + o.goods.get(0).get("goods_name").getAsString());
        extra.addProperty("reason", o.afterSaleReason == null ? "" : o.afterSaleReason);
        return extra;
    }
}
