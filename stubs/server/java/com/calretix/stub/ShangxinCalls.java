package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The new-arrivals (尚新) calls under /shop/api/hyk, from the "shangxin" part of seed-pintuan.json
 * and the catalogue in seed.json: the venue list (venues on now, and those still to come), the
 * short venue list of the venue picker, one venue's goods, and the batch-forward texts. A venue is
 * on between its start and end time; its goods are priced and stocked from the catalogue.
 */
final class ShangxinCalls {

    static final int PAGE_SIZE = 10;

    private ShangxinCalls() {
    }

    static void register(ShopServer server, final Store store) {
        final JsonObject sx = PintuanCalls.load().getAsJsonObject("shangxin");
        final long start = PintuanCalls.nowSeconds();
        final JsonArray parks = sx.getAsJsonArray("parks");
        for (JsonElement e : parks) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("start_time", PintuanCalls.hoursFrom(start, p, "start_h"));
            p.addProperty("end_time", PintuanCalls.hoursFrom(start, p, "end_h"));
        }

        // NetWorkFun.getShangxinList: GET /shop/api/hyk/hyk_park (page, park_type 0 = on now,
        // 1 = to come) -> MShangxinListAll; the asked list at that page, the other at page 1.
        server.on("GET", "/shop/api/hyk/hyk_park", call -> {
            int parkType = call.number("park_type", 0) == 1 ? 1 : 0;
            int page = Math.max(1, call.number("page", 1));
            List<JsonObject> on = new ArrayList<JsonObject>();
            List<JsonObject> coming = new ArrayList<JsonObject>();
            for (JsonElement e : parks) {
                JsonObject p = e.getAsJsonObject();
                if (isOn(p)) {
                    on.add(p);
                } else if (p.get("start_time").getAsLong() > PintuanCalls.nowSeconds()) {
                    coming.add(p);
                }
            }
            JsonObject r = new JsonObject();
            r.add("data", parkList(store, on, parkType == 0 ? page : 1));
            r.add("park_advance", parkList(store, coming, parkType == 1 ? page : 1));
            r.add("today_hot", todayHot(store, sx.getAsJsonObject("today_hot")));
            r.addProperty("park_type", parkType);
            r.add("banner_img", sx.get("banner_img"));
            r.add("share", sx.get("share"));
            r.addProperty("title", sx.get("title").getAsString());
            return Reply.ok(r);
        });

        // NetWorkFun.getShangxinListParkList: GET /shop/api/hyk/hyk_park_simple ->
        // MShangxinListParkAll: the venues on now.
        server.on("GET", "/shop/api/hyk/hyk_park_simple", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : parks) {
                JsonObject p = e.getAsJsonObject();
                if (isOn(p)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", p.get("id").getAsInt());
                    item.addProperty("name", p.get("name").getAsString());
                    item.addProperty("icon_image", p.get("icon_image").getAsString());
                    item.addProperty("sign_image", p.get("sign_image").getAsString());
                    list.add(item);
                }
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return Reply.ok(r);
        });

        // NetWorkFun.getShangxinParkList: GET /shop/api/hyk/hyk_park_goods_list (page, id,
        // page_size) -> MShangxinParkAll; a venue that is not on is refused with code "1".
        server.on("GET", "/shop/api/hyk/hyk_park_goods_list", call -> {
            JsonObject p = park(parks, call.text("id"));
            if (p == null) {
                return Reply.refuse("404", "会场不存在");
            }
            if (!isOn(p)) {
                return Reply.refuse("1", "会场已结束");
            }
            int page = Math.max(1, call.number("page", 1));
            int size = Math.max(1, call.number("page_size", PAGE_SIZE));
            JsonArray ids = p.getAsJsonArray("spu_ids");
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
                data.add(parkGoods(store, p, ids.get(i).getAsString()));
            }
            JsonObject goods = new JsonObject();
            goods.addProperty("current_page", page);
            goods.addProperty("total", ids.size());
            goods.addProperty("per_page", size);
            goods.add("data", data);
            JsonObject r = new JsonObject();
            r.add("goods_list", goods);
            r.addProperty("server_time", PintuanCalls.nowSeconds());
            r.addProperty("park_end_time", p.get("end_time").getAsLong());
            r.addProperty("quota", p.get("quota").getAsInt());
            r.addProperty("title", p.get("name").getAsString());
            r.addProperty("mini_mum_spend_threshold", p.get("mini_mum_spend_threshold").getAsString());
            r.add("share", sx.get("share"));
            return Reply.ok(r);
        });

        // NetWorkFun.getShangxinParkBatchShare: GET /shop/api/hyk/batch_share (park_id, spu_ids
        // as the app sends them, a JSON array ["a","b"] (or "a,b"), share_type 1 = one picture each, 2 = several) -> MSXBatchShare: the text to
        // paste and, per spu_id, its link and picture.
        // Share pictures of batch_share: a small one-colour PNG per goods item.
        server.onRaw("/static/sx/pic/", ex -> {
            byte[] body = ShopServer.solidPicture(new java.awt.Color(0xE5, 0x39, 0x35), "png");
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.getResponseBody().close();
        });

        server.on("GET", "/shop/api/hyk/batch_share", call -> {
            JsonObject p = park(parks, call.text("park_id"));
            if (p == null) {
                return Reply.refuse("404", "会场不存在");
            }
            StringBuilder info = new StringBuilder(p.get("name").getAsString()).append("\n")
                    .append(p.get("introdu").getAsString());
            JsonObject spuList = new JsonObject();
            for (String id : call.text("spu_ids").replaceAll("[\\[\\]\"]", "").split(",")) { // the app sends a JSON array
                JsonObject spu = id.trim().isEmpty() ? null : GoodsCalls.spu(store, id.trim());
                if (spu == null || !contains(p.getAsJsonArray("spu_ids"), spu.get("spu_id").getAsString())) {
                    continue;
                }
                StringBuilder sizes = new StringBuilder();
                for (JsonElement s : spu.getAsJsonArray("skus")) {
                    sizes.append(sizes.length() == 0 ? "" : "/").append(s.getAsJsonObject().get("sku_name").getAsString());
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("share_url", "http://mall.example/goods/" + spu.get("spu_id").getAsString()
                        + "?park_id=" + p.get("id").getAsString());
                // The picture the forward screen draws into its share image, served below.
                bean.addProperty("share_pic", server.baseUrl() + "/static/sx/pic/" + spu.get("spu_id").getAsString() + ".png");
                bean.addProperty("size_desc", "规格：" + sizes);
                spuList.add(spu.get("spu_id").getAsString(), bean);
                info.append("\n").append(spu.get("spu_name").getAsString()).append(" ¥").append(spu.get("vip_price").getAsString());
            }
            if (spuList.size() == 0) {
                return Reply.refuse("请选择要转发的商品");
            }
            if ("2".equals(call.text("share_type"))) {
                info.append("\n共").append(spuList.size()).append("件，长按图片识别购买");
            }
            JsonObject r = new JsonObject();
            r.addProperty("share_info", info.toString());
            r.add("spu_list", spuList);
            return Reply.ok(r);
        });
    }

    private static boolean isOn(JsonObject p) {
        long now = PintuanCalls.nowSeconds();
        return p.get("start_time").getAsLong() <= now && now < p.get("end_time").getAsLong();
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject park(JsonArray parks, String id) {
        for (JsonElement e : parks) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    private static int stock(JsonObject spu) {
        int stock = 0;
        for (JsonElement s : spu.getAsJsonArray("skus")) {
            stock += GoodsCalls.stock(s.getAsJsonObject());
        }
        return stock;
    }

    /** One page of venues as MShangxinList. */
    private static JsonObject parkList(Store store, List<JsonObject> parks, int page) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(parks.size(), page * PAGE_SIZE); i++) {
            JsonObject p = parks.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", p.get("id").getAsInt());
            item.addProperty("name", p.get("name").getAsString());
            item.addProperty("start_time", time(p.get("start_time").getAsLong()));
            item.addProperty("end_time", time(p.get("end_time").getAsLong()));
            item.addProperty("recommend_hot_num", p.get("recommend_hot_num").getAsInt());
            item.addProperty("introdu", p.get("introdu").getAsString());
            item.addProperty("icon_image", p.get("icon_image").getAsString());
            item.addProperty("park_label", p.get("park_label").getAsString());
            item.addProperty("quota", p.get("quota").getAsInt());
            // The row shows three goods pictures; a venue with fewer goods repeats them.
            JsonArray images = new JsonArray();
            JsonArray ids = p.getAsJsonArray("spu_ids");
            for (int k = 0; k < 3; k++) {
                images.add(GoodsCalls.spu(store, ids.get(k % ids.size()).getAsString()).get("profile_img").getAsString());
            }
            item.add("home_page_images", images);
            data.add(item);
        }
        JsonObject r = new JsonObject();
        r.add("data", data);
        r.addProperty("total", parks.size());
        r.addProperty("per_page", PAGE_SIZE);
        r.addProperty("current_page", page);
        return r;
    }

    private static JsonObject todayHot(Store store, JsonObject hot) {
        JsonArray data = new JsonArray();
        for (JsonElement id : hot.getAsJsonArray("spu_ids")) {
            JsonObject spu = GoodsCalls.spu(store, id.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("cover_pic", spu.get("profile_img").getAsString());
            item.addProperty("spu_id", spu.get("spu_id").getAsString());
            item.addProperty("spu_name", spu.get("spu_name").getAsString());
            item.addProperty("vip_price", spu.get("vip_price").getAsString());
            item.addProperty("original_price", spu.get("original_price").getAsString());
            item.addProperty("goods_stock", String.valueOf(stock(spu)));
            item.addProperty("spu_sn", spu.get("spu_sn").getAsString());
            data.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", data.size());
        r.addProperty("per_page", data.size());
        r.addProperty("current_page", 1);
        r.addProperty("link_href", hot.get("link_href").getAsString());
        r.addProperty("plate_name", hot.get("plate_name").getAsString());
        r.add("data", data);
        return r;
    }

    /** One goods of a venue as MShangxinParkItem; the rebate is the venue's. */
    private static JsonObject parkGoods(Store store, JsonObject park, String spuId) {
        JsonObject spu = GoodsCalls.spu(store, spuId);
        JsonObject firstSku = spu.getAsJsonArray("skus").get(0).getAsJsonObject();
        JsonObject item = new JsonObject();
        item.addProperty("id", spu.get("spu_id").getAsInt());
        item.addProperty("item_id", firstSku.get("sku_id").getAsInt());
        item.addProperty("goods_sn", firstSku.get("goods_sn").getAsString());
        item.addProperty("spu_id", spu.get("spu_id").getAsString());
        item.addProperty("spu_name", spu.get("spu_name").getAsString());
        item.addProperty("vip_price", spu.get("vip_price").getAsString());
        item.addProperty("original_price", spu.get("original_price").getAsString());
        item.addProperty("cover_pic", spu.get("profile_img").getAsString());
        item.addProperty("goods_type", 1);
        item.addProperty("sale_platform", 1);
        item.addProperty("rebate_base", park.get("rebate").getAsString());
        item.addProperty("level1_star1_rebate", park.get("rebate").getAsString());
        item.addProperty("max_rebate", park.get("rebate").getAsString());
        item.addProperty("goods_stock", String.valueOf(stock(spu)));
        return item;
    }
}
