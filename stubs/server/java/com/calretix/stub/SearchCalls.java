/*
 * Answers the search-style routes from the store's goods, joined by spu_id to the goods_extra
 * entries of seed-search.json, which add sale_num, insert_time, brand_id and tag_ids. The hot
 * words and the haitao tree return seed arrays unchanged. /api/goods, the hot list (any type,
 * ordered by sale_num) and the coupon route (type taken from the matched coupon) all go through
 * search. It filters by category, name substring, type, brand and tag; goods without an extra
 * entry fail the brand and tag filters. It then sorts by order, where an unknown order keeps seed
 * order, and slices one page: 21 matches at 10 per page give 3 pages.
 */
package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search and category calls: goods search (NetWorkFun.getCategorySearch / getCategoryTagSearch /
 * getCategorySearchHaiTao, GET /api/goods -> MCategoryMain), the hot words (GET /api/goods/hot_words
 * -> MHotWorks), the haitao category tree (GET /api/haitao/categories -> MCategoryListAll), the
 * best sellers (GET /api/v2/home/hot_list) and a coupon's goods (GET /api/coupons/{id}).
 * Goods come from seed.json; their sales, dates and tags, the hot words and the tree from
 * seed-search.json (with each goods' brand).
 */
final class SearchCalls {

    private SearchCalls() {
    }

    static void register(ShopServer server, final Store store) {
        final JsonObject seed = load("seed-search.json");
        final Map<Integer, JsonObject> extra = new HashMap<Integer, JsonObject>();
        for (JsonElement e : seed.getAsJsonArray("goods_extra")) {
            extra.put(e.getAsJsonObject().get("spu_id").getAsInt(), e.getAsJsonObject());
        }

        server.on("GET", "/api/goods/hot_words", call -> {
            JsonObject data = new JsonObject();
            data.add("hot_words", seed.getAsJsonArray("hot_words"));
            return Reply.ok(data);
        });

        server.on("GET", "/api/haitao/categories", call -> {
            JsonObject data = new JsonObject();
            data.add("category_list", seed.getAsJsonArray("haitao_categories"));
            return Reply.ok(data);
        });

        server.on("GET", "/api/goods", call -> search(store, extra, call, call.text("goods_type"), call.text("order")));

        // NetWorkFun.getV2HomeBestseller: GET /api/v2/home/hot_list -> MCategoryMain, best sellers first.
        server.on("GET", "/api/v2/home/hot_list", call -> search(store, extra, call, "", "sale_num"));

        // NetWorkFun.getCategorySearch with a coupon: GET /api/coupons/{id} (the search's params) ->
        // MCategoryMain: the goods that the coupon can be used for. Named calls go on to their routes.
        server.on("GET", "/api/coupons/{id}", call -> {
            if (!call.pathVar("id").matches("\\d+")) {
                return null;
            }
            for (JsonElement e : store.seed.getAsJsonArray("coupons")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.pathVar("id"))) {
                    return search(store, extra, call, e.getAsJsonObject().get("goods_type").getAsString(), call.text("order"));
                }
            }
            return Reply.refuse("404", "优惠券不存在");
        });
    }

    /** The goods that the call's params ask for, of goodsType ("" or "all": any), sorted by order. */
    private static Reply search(Store store, Map<Integer, JsonObject> extra, Call call, String goodsType, String order) {
        int page = Math.max(1, call.number("page", 1));
        int perPage = Math.max(1, call.number("per_page", 10));
        int categoryId = call.number("category_id", 0);
        int tagId = call.number("tag_id", 0);
        String search = call.text("search");
        String brandId = call.text("brand_id");

        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : store.seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject x = extra.get(g.get("spu_id").getAsInt());
            if (categoryId > 0 && g.get("category_id").getAsInt() != categoryId) {
                continue;
            }
            if (!search.isEmpty() && !g.get("spu_name").getAsString().contains(search)) {
                continue;
            }
            if (!goodsType.isEmpty() && !goodsType.equals("all")
                    && !goodsType.equals(g.get("goods_type").getAsString())) {
                continue;
            }
            if (!brandId.isEmpty() && (x == null || !x.has("brand_id") || !brandId.equals(x.get("brand_id").getAsString()))) {
                continue;
            }
            if (tagId > 0 && (x == null || !hasTag(x, tagId))) {
                continue;
            }
            found.add(row(g, x));
        }
        Comparator<JsonObject> cmp = null;
        if (order.equals("sale_num")) {
            cmp = (a, b) -> b.get("sale_num").getAsInt() - a.get("sale_num").getAsInt();
        } else if (order.equals("price_up") || order.equals("vip_price_up")) {
            cmp = (a, b) -> price(a).compareTo(price(b));
        } else if (order.equals("price_down") || order.equals("vip_price_down")) {
            cmp = (a, b) -> price(b).compareTo(price(a));
        } else if (order.equals("new_goods")) {
            cmp = (a, b) -> b.get("insert_time").getAsString().compareTo(a.get("insert_time").getAsString());
        }
        if (cmp != null) {
            found.sort(cmp);
        }
        int pages = (found.size() + perPage - 1) / perPage;
        JsonArray goods = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
            goods.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("current_page", page);
        data.addProperty("pages", pages);
        data.addProperty("total_count", found.size());
        data.add("goods", goods);
        return Reply.ok(data);
    }

    /** One goods row in the shape of model.category.MCategoryList. */
    static JsonObject row(JsonObject g, JsonObject x) {
        JsonObject r = new JsonObject();
        int stock = 0;
        for (JsonElement s : g.getAsJsonArray("skus")) {
            stock += s.getAsJsonObject().get("goods_stock_num").getAsInt();
        }
        r.addProperty("spu_id", g.get("spu_id").getAsInt());
        r.addProperty("spu_sn", g.get("spu_sn").getAsString());
        r.addProperty("spu_name", g.get("spu_name").getAsString());
        r.addProperty("category_id", g.get("category_id").getAsInt());
        r.addProperty("goods_type", g.get("goods_type").getAsString());
        r.addProperty("profile_img", g.get("profile_img").getAsString());
        r.addProperty("recommend_picture", g.get("profile_img").getAsString());
        r.addProperty("original_price", g.get("original_price").getAsString());
        r.addProperty("vip_price", g.get("vip_price").getAsString());
        r.addProperty("stock_num", stock);
        r.addProperty("sale_num", x == null ? 0 : x.get("sale_num").getAsInt());
        r.addProperty("insert_time", x == null ? "" : x.get("insert_time").getAsString());
        r.addProperty("is_new", false);
        r.addProperty("act_type", "");
        r.addProperty("start_time", "");
        r.addProperty("end_time", "");
        return r;
    }

    private static boolean hasTag(JsonObject x, int tagId) {
        for (JsonElement t : x.getAsJsonArray("tag_ids")) {
            if (t.getAsInt() == tagId) {
                return true;
            }
        }
        return false;
    }

    private static BigDecimal price(JsonObject row) {
        return new BigDecimal(row.get("vip_price").getAsString());
    }

    /** Loads a seed file of this area from the class path (beside this class). */
    static JsonObject load(String name) {
        InputStream in = SearchCalls.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException(name + " is not on the class path (com/calretix/stub/)");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
