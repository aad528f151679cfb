/*
 * Answers the overseas shop page requests from fixed seed data, not live records. register loads
 * the extra goods fields once into a map keyed by spu_id, then wraps that map, the store and the
 * overseas seed in one Catalogue that every handler queries. A goods item's brand is read from its
 * extra entry, and its nation from that brand; an item with no extra entry or no brand_id counts
 * as brand -1. Lists are cut into pages by pageOf, which does not clamp its arguments, so the
 * handlers and haitaoList first raise page and per_page to at least 1. A page past the end gives
 * an empty list with the same counts.
 */
package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The overseas (海外淘) calls: the tab's home and its paged propagandas (GET /api/haitaos,
 * /api/haitaos/propaganda_list -> MHaiWaiTaoHome, MHWTHomeFenYe; with page/per_page -> MHomeHaitao),
 * a category tab (GET /api/haitaos/categories -> HMWTCateMain), a nation page and its products
 * (GET /api/nations/{id}, /api/nations/{id}/product_list -> MHaiWaiTaoHome, MHWTNationsFenYe),
 * a category sub-page (GET /api/categories/{id} -> MHaiWaiTaoHome) and a brand page
 * (GET /api/brands/{id} -> MPinPaiMain). Each page is built from the catalogue in seed.json,
 * the goods' sales and brands in seed-search.json and the tabs, nations and brands in seed-haitao.json.
 */
final class HaitaoCalls {

    private HaitaoCalls() {
    }

    static void register(ShopServer server, final Store store) {
        final JsonObject seed = SearchCalls.load("seed-haitao.json");
        final Map<Integer, JsonObject> extra = new HashMap<Integer, JsonObject>();
        for (JsonElement e : SearchCalls.load("seed-search.json").getAsJsonArray("goods_extra")) {
            extra.put(e.getAsJsonObject().get("spu_id").getAsInt(), e.getAsJsonObject());
        }
        final Catalogue cat = new Catalogue(store, seed, extra);

        server.on("GET", "/api/haitaos", call -> {
            if (call.param("page") != null) {
                return Reply.ok(cat.haitaoList(call.number("page", 1), call.number("per_page", 20)));
            }
            return Reply.ok(cat.home());
        });

        server.on("GET", "/api/haitaos/propaganda_list", call -> {
            int page = Math.max(1, call.number("page", 1));
            int perPage = Math.max(1, call.number("per_page", 10));
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (JsonObject b : cat.brands()) {
                JsonObject p = new JsonObject();
                p.addProperty("title", b.get("brand_name").getAsString());
                p.add("content", cat.brandPropaganda(b));
                all.add(p);
            }
            JsonObject data = pageOf(all, page, perPage);
            data.add("propagandas", data.remove("items"));
            return Reply.ok(data);
        });

        server.on("GET", "/api/haitaos/categories", call -> {
            int categoryId = call.number("category_id", 0);
            List<JsonObject> goods = cat.goodsWhere(g -> g.get("category_id").getAsInt() == categoryId);
            JsonArray sections = new JsonArray();
            if (!goods.isEmpty()) {
                JsonArray images = new JsonArray();
                JsonArray brands = new JsonArray();
                for (JsonObject b : cat.brandsOf(goods)) {
                    JsonObject img = new JsonObject();
                    img.addProperty("data_type", "brand");
                    img.addProperty("img_url", b.get("img_url").getAsString());
                    img.addProperty("href_url", "");
                    img.addProperty("brand_id", b.get("id").getAsInt());
                    images.add(img);
                    brands.add(brandTile(b));
                }
                sections.add(section("propaganda", images));
                sections.add(section("brand", brands));
                JsonArray tags = cat.tagsOf(goods);
                if (tags.size() > 0) {
                    sections.add(section("tag", tags));
                }
                JsonArray rows = new JsonArray();
                for (JsonObject g : goods.subList(0, Math.min(goods.size(), 20))) {
                    rows.add(cat.goodsRow(g));
                }
                sections.add(section("goods", rows));
            }
            JsonObject data = new JsonObject();
            data.add("category_data", sections);
            return Reply.ok(data);
        });

        server.on("GET", "/api/nations/{id}", call -> {
            JsonObject nation = cat.nation(call.pathVar("id"));
            if (nation == null) {
                return Reply.refuse("404", "没有这个国家馆");
            }
            int nationId = nation.get("id").getAsInt();
            List<JsonObject> goods = cat.goodsWhere(g -> cat.nationOf(g) == nationId);
            JsonArray banners = new JsonArray();
            JsonArray tiles = new JsonArray();
            for (JsonObject b : cat.brandsOf(goods)) {
                JsonObject img = new JsonObject();
                img.addProperty("data_type", "brand");
                img.addProperty("img_url", b.get("img_url").getAsString());
                img.addProperty("brand_id", b.get("id").getAsInt());
                img.addProperty("href_url", "");
                banners.add(img);
                tiles.add(brandTile(b));
            }
            JsonArray sections = new JsonArray();
            sections.add(section("propaganda", titled("品牌推荐", "content", banners)));
            sections.add(section("brand", titled("精选品牌", "content", tiles)));
            JsonArray spus = new JsonArray();
            for (JsonObject g : goods.subList(0, Math.min(goods.size(), 10))) {
                spus.add(nationSpu(g));
            }
            sections.add(section("product", titled("热销商品", "spus", spus)));
            JsonObject data = new JsonObject();
            data.addProperty("name", nation.get("name").getAsString());
            data.addProperty("top_img_url", nation.get("pic").getAsString());
            data.add("content", sections);
            return Reply.ok(data);
        });

        server.on("GET", "/api/nations/{id}/product_list", call -> {
            JsonObject nation = cat.nation(call.pathVar("id"));
            if (nation == null) {
                return Reply.refuse("404", "没有这个国家馆");
            }
            int nationId = nation.get("id").getAsInt();
            List<JsonObject> spus = new ArrayList<JsonObject>();
            for (JsonObject g : cat.goodsWhere(g -> cat.nationOf(g) == nationId)) {
                spus.add(nationSpu(g));
            }
            JsonObject data = pageOf(spus, Math.max(1, call.number("page", 1)),
                    Math.max(1, call.number("per_page", 10)));
            data.add("spus", data.remove("items"));
            return Reply.ok(data);
        });

        server.on("GET", "/api/categories/{id}", call -> {
            JsonObject category = null;
            JsonArray nav = new JsonArray();
            for (JsonElement e : store.seed.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                boolean active = c.get("category_id").getAsString().equals(call.pathVar("id"));
                if (active) {
                    category = c;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", c.get("category_id").getAsInt());
                item.addProperty("name", c.get("name").getAsString());
                item.addProperty("active", active);
                nav.add(item);
            }
            if (category == null) {
                return Reply.refuse("404", "没有这个分类");
            }
            int categoryId = category.get("category_id").getAsInt();
            List<JsonObject> goods = cat.goodsWhere(g -> g.get("category_id").getAsInt() == categoryId);
            JsonArray sections = new JsonArray();
            sections.add(section("categories_navigation_bar", titled("", "content", nav)));
            // The shop's brands, those of this category's goods first.
            List<JsonObject> hot = cat.brandsOf(goods);
            for (JsonObject b : cat.brands()) {
                if (!hot.contains(b)) {
                    hot.add(b);
                }
            }
            JsonArray tiles = new JsonArray();
            for (JsonObject b : hot) {
                tiles.add(brandTile(b));
            }
            sections.add(section("brand", titled("热门品牌", "content", tiles)));
            if (!goods.isEmpty()) {
                JsonArray recommend = new JsonArray();
                for (JsonObject g : goods) {
                    recommend.add(cat.subPageGoods(g));
                }
                sections.add(section("category_recommend_goods", titled("为你推荐", "content", recommend)));
                List<JsonObject> best = new ArrayList<JsonObject>(goods);
                best.sort((a, b) -> cat.sales(b) - cat.sales(a));
                JsonArray bestseller = new JsonArray();
                for (JsonObject g : best) {
                    bestseller.add(cat.subPageGoods(g));
                }
                sections.add(section("bestseller_goods", titled("热卖榜", "content", bestseller)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", category.get("name").getAsString());
            data.addProperty("top_img_url", "");
            data.add("content", sections);
            return Reply.ok(data);
        });

        server.on("GET", "/api/brands/{id}", call -> {
            JsonObject brand = cat.brand(call.pathVar("id"));
            if (brand == null) {
                return Reply.refuse("404", "没有这个品牌");
            }
            int brandId = brand.get("id").getAsInt();
            JsonArray goods = new JsonArray();
            for (JsonObject g : cat.goodsWhere(g -> cat.brandOf(g) == brandId)) {
                goods.add(cat.goodsRow(g));
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", brand.get("brand_name").getAsString());
            data.addProperty("img_url", brand.get("img_url").getAsString());
            data.addProperty("desc", brand.get("desc").getAsString());
            data.add("goods", goods);
            return Reply.ok(data);
        });
    }

    /** The catalogue as the overseas pages see it: goods with their sales, brands and nations. */
    private static final class Catalogue {
        interface Filter {
            boolean accept(JsonObject goods);
        }

        final Store store;
        final JsonObject seed;
        final Map<Integer, JsonObject> extra;

        Catalogue(Store store, JsonObject seed, Map<Integer, JsonObject> extra) {
            this.store = store;
            this.seed = seed;
            this.extra = extra;
        }

        List<JsonObject> goodsWhere(Filter filter) {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : store.seed.getAsJsonArray("goods")) {
                if (filter.accept(e.getAsJsonObject())) {
                    found.add(e.getAsJsonObject());
                }
            }
            return found;
        }

        JsonObject extraOf(JsonObject g) {
            return extra.get(g.get("spu_id").getAsInt());
        }

        int sales(JsonObject g) {
            JsonObject x = extraOf(g);
            return x == null ? 0 : x.get("sale_num").getAsInt();
        }

        int brandOf(JsonObject g) {
            JsonObject x = extraOf(g);
            return x == null || !x.has("brand_id") ? -1 : x.get("brand_id").getAsInt();
        }

        int nationOf(JsonObject g) {
            JsonObject b = brand(String.valueOf(brandOf(g)));
            return b == null ? -1 : b.get("nation_id").getAsInt();
        }

        List<JsonObject> brands() {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : seed.getAsJsonArray("brands")) {
                list.add(e.getAsJsonObject());
            }
            return list;
        }

        JsonObject brand(String id) {
            return byId(seed.getAsJsonArray("brands"), id);
        }

        JsonObject nation(String id) {
            return byId(seed.getAsJsonArray("nations"), id);
        }

        /** The brands that the goods belong to, each once, in the seed's order. */
        List<JsonObject> brandsOf(List<JsonObject> goods) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject b : brands()) {
                for (JsonObject g : goods) {
                    if (brandOf(g) == b.get("id").getAsInt()) {
                        list.add(b);
                        break;
                    }
                }
            }
            return list;
        }

        /** The search tags (leaves of the haitao category tree) that the goods carry (MHWTTag). */
        JsonArray tagsOf(List<JsonObject> goods) {
            JsonArray tags = new JsonArray();
            JsonObject search = SearchCalls.load("seed-search.json");
            for (JsonElement top : search.getAsJsonArray("haitao_categories")) {
                for (JsonElement mid : top.getAsJsonObject().getAsJsonArray("children")) {
                    for (JsonElement leaf : mid.getAsJsonObject().getAsJsonArray("children")) {
                        int id = leaf.getAsJsonObject().get("id").getAsInt();
                        if (carriesTag(goods, id)) {
                            tags.add(leaf);
                        }
                    }
                }
            }
            return tags;
        }

        private boolean carriesTag(List<JsonObject> goods, int tagId) {
            for (JsonObject g : goods) {
                JsonObject x = extraOf(g);
                for (JsonElement t : x == null ? new JsonArray() : x.getAsJsonArray("tag_ids")) {
                    if (t.getAsInt() == tagId) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * A goods row in the shape of MHWTCateGoods (MCategoryList's fields plus show_price). Its ids
         * and counts are strings, as the model holds them: the app re-reads page sections through
         * generic maps, where a number would come back as "201.0".
         */
        JsonObject goodsRow(JsonObject g) {
            JsonObject r = SearchCalls.row(g, extraOf(g));
            r.addProperty("show_price", g.get("vip_price").getAsString());
            for (String key : new String[]{"spu_id", "category_id", "sale_num"}) {
                r.addProperty(key, r.get(key).getAsString());
            }
            return r;
        }

        /** A goods in the shape of MHWTHengGoods. */
        JsonObject hengGoods(JsonObject g) {
            JsonObject r = new JsonObject();
            r.addProperty("spu_id", g.get("spu_id").getAsString());
            r.addProperty("name", g.get("spu_name").getAsString());
            r.addProperty("img_url", g.get("profile_img").getAsString());
            r.addProperty("show_price", g.get("vip_price").getAsString());
            r.addProperty("stock", stock(g));
            return r;
        }

        /** A goods in the shape of MEJYgoods. */
        JsonObject subPageGoods(JsonObject g) {
            JsonObject r = new JsonObject();
            r.addProperty("spu_id", g.get("spu_id").getAsString());
            r.addProperty("spu_sn", g.get("spu_sn").getAsString());
            r.addProperty("title", g.get("spu_name").getAsString());
            r.addProperty("spu_name", g.get("spu_name").getAsString());
            r.addProperty("sub_title", "");
            r.addProperty("show_type", "");
            r.addProperty("hot_point", "");
            r.addProperty("vip_price", g.get("vip_price").getAsString());
            r.addProperty("original_price", g.get("original_price").getAsString());
            r.addProperty("show_price", g.get("vip_price").getAsString());
            r.addProperty("profile_img", g.get("profile_img").getAsString());
            r.addProperty("stock_num", stock(g));
            r.addProperty("sale_num", sales(g));
            return r;
        }

        /** A brand's propaganda (MHWTHengItem): its picture and its goods. */
        JsonObject brandPropaganda(JsonObject b) {
            int brandId = b.get("id").getAsInt();
            JsonArray spus = new JsonArray();
            for (JsonObject g : goodsWhere(g -> brandOf(g) == brandId)) {
                spus.add(hengGoods(g));
            }
            JsonObject item = new JsonObject();
            item.addProperty("data_type", "brand");
            item.addProperty("img_url", b.get("img_url").getAsString());
            item.addProperty("href_url", "");
            item.addProperty("brand_id", brandId);
            item.addProperty("spu_sn", "");
            item.addProperty("description", b.get("desc").getAsString());
            item.add("spus_data", spus);
            return item;
        }

        /** The overseas tab's home (MHaiWaiTaoHome): tabs, banners, nations, hot goods, brands. */
        JsonObject home() {
            JsonArray sections = new JsonArray();
            sections.add(section("haitao_navigation_bar", titled("", "content", seed.getAsJsonArray("tabs"))));
            JsonArray focus = new JsonArray();
            for (JsonObject b : brands()) {
                JsonObject f = new JsonObject();
                f.addProperty("data_type", "brand");
                f.addProperty("img_url", b.get("img_url").getAsString());
                f.addProperty("href_url", "");
                f.addProperty("brand_id", b.get("id").getAsInt());
                focus.add(f);
            }
            sections.add(section("focus", focus));
            JsonArray nations = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("nations")) {
                JsonObject n = new JsonObject();
                n.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
                n.addProperty("pic", e.getAsJsonObject().get("pic").getAsString());
                nations.add(n);
            }
            sections.add(section("nation", titled("", "content", nations)));
            List<JsonObject> hot = goodsWhere(g -> "haitao".equals(g.get("goods_type").getAsString()));
            hot.sort((a, b) -> sales(b) - sales(a));
            if (!hot.isEmpty()) {
                JsonObject product = new JsonObject();
                product.addProperty("title", "海淘热卖");
                JsonArray big = new JsonArray();
                JsonArray small = new JsonArray();
                for (int i = 0; i < hot.size(); i++) {
                    (i == 0 ? big : small).add(hengGoods(hot.get(i)));
                }
                product.add("big", big);
                product.add("small", small);
                sections.add(section("product", product));
            }
            JsonArray propagandas = new JsonArray();
            for (JsonObject b : brands()) {
                propagandas.add(brandPropaganda(b));
            }
            sections.add(section("propaganda_four", titled("品牌特卖", "content", propagandas)));
            JsonObject data = new JsonObject();
            data.addProperty("name", seed.get("name").getAsString());
            data.addProperty("top_img_url", seed.get("top_img_url").getAsString());
            data.add("content", sections);
            return data;
        }

        /** The haitao goods, paged (MHomeHaitao with MHaitaoList rows). */
        JsonObject haitaoList(int page, int perPage) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject g : goodsWhere(g -> "haitao".equals(g.get("goods_type").getAsString()))) {
                JsonObject x = extraOf(g);
                JsonObject r = new JsonObject();
                r.addProperty("spu_id", g.get("spu_id").getAsString());
                r.addProperty("spu_sn", g.get("spu_sn").getAsString());
                r.addProperty("spu_name", g.get("spu_name").getAsString());
                r.addProperty("category_id", g.get("category_id").getAsInt());
                r.addProperty("img_url", g.get("profile_img").getAsString());
                r.addProperty("sales_num", sales(g));
                r.addProperty("stock_num", stock(g));
                r.addProperty("insert_time", x == null ? "" : x.get("insert_time").getAsString());
                r.addProperty("original_price", g.get("original_price").getAsString());
                r.addProperty("vip_price", g.get("vip_price").getAsString());
                r.addProperty("is_new", 0);
                rows.add(r);
            }
            JsonObject data = pageOf(rows, Math.max(1, page), Math.max(1, perPage));
            data.add("haitao_list", data.remove("items"));
            return data;
        }

        private static int stock(JsonObject g) {
            int stock = 0;
            for (JsonElement s : g.getAsJsonArray("skus")) {
                stock += s.getAsJsonObject().get("goods_stock_num").getAsInt();
            }
            return stock;
        }

        private static JsonObject byId(JsonArray list, String id) {
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** A brand tile (MHWTPinPai / MNationPinPaiItem). */
    private static JsonObject brandTile(JsonObject b) {
        JsonObject t = new JsonObject();
        t.addProperty("id", b.get("id").getAsInt());
        t.addProperty("brand_name", b.get("brand_name").getAsString());
        t.addProperty("small_img", b.get("small_img").getAsString());
        return t;
    }

    /** A nation page's product (MNationChanPinItem): the goods' spu_id and picture. */
    private static JsonObject nationSpu(JsonObject g) {
        JsonObject s = new JsonObject();
        s.addProperty("id", g.get("spu_id").getAsString());
        s.addProperty("cover_pic_two", g.get("profile_img").getAsString());
        return s;
    }

    /** One section of a page (MHaiWaiTaoContent): {"type": ..., "data": ...}. */
    private static JsonObject section(String type, JsonElement data) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.add("data", data);
        return s;
    }

    private static JsonObject titled(String title, String key, JsonArray list) {
        JsonObject o = new JsonObject();
        if (!title.isEmpty()) {
            o.addProperty("title", title);
        }
        o.add(key, list);
        return o;
    }

    /** One page of items: {"current_page", "pages", "total_count", "items"}. */
    private static JsonObject pageOf(List<JsonObject> all, int page, int perPage) {
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            items.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("current_page", page);
        data.addProperty("pages", (all.size() + perPage - 1) / perPage);
        data.addProperty("total_count", all.size());
        data.add("items", items);
        return data;
    }
}
