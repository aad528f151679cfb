/*
 * Serves the person-centre routes of an in-memory shop server. Most handlers find the caller from
 * its token, then fetch that user's Person record, which is keyed by mobile and built from
 * seed-person.json on first use, and change it while holding that record's lock. register must run
 * once before any call is served: it loads the seed, adds each route to ShopServer and sets the
 * Store hooks (collected, address, coupons, earn, bargain) through which other call groups read or
 * change this per-user data. A single lastId counter numbers new addresses, feedback and bargains
 * for all users, and it is raised under whichever per-user or people-map lock is held at the time.
 * Coupon gifting changes two users at once, so it locks on the class instead. The message feed
 * dates each seeded message back from the moment register ran.
 */
package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The person centre's calls: addresses, regions, coupons (list, redeem, give away), points,
 * feedback, password change and reset, profile update, centre info and switches, VIP invite
 * binding, quick registration (with an address, from a shop), collections, the bargains (list and
 * start; OrderCalls orders them) and the message feed. Each user's data lives here, keyed by mobile, and starts from
 * seed-person.json beside this class.
 */
final class PersonCalls {

    private PersonCalls() {
    }

    /** What one user has in the person centre. */
    private static final class Person {
        final List<JsonObject> addresses = new ArrayList<JsonObject>();
        /** coupon id (seed.json "coupons") -> the coupon as MCoupons reads it. */
        final Map<String, JsonObject> coupons = new LinkedHashMap<String, JsonObject>();
        final List<JsonObject> points = new ArrayList<JsonObject>();
        final List<String> collections = new ArrayList<String>();
        final List<JsonObject> bargains = new ArrayList<JsonObject>();
        final List<JsonObject> feedback = new ArrayList<JsonObject>();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static void register(ShopServer server, final Store store) {
        final JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(
                PersonCalls.class.getResourceAsStream("seed-person.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed-person.json is not on the class path", e);
        }
        final Map<String, Person> people = new HashMap<String, Person>();
        final int[] lastId = {0};
        store.collected = (user, spuId) -> {
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                return p.collections.contains(spuId);
            }
        };
        store.address = (user, id) -> {
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                JsonObject a = address(p, id);
                for (int i = 0; a == null && i < p.addresses.size(); i++) {
                    a = "true".equals(p.addresses.get(i).get("default_use").getAsString()) ? p.addresses.get(i) : null;
                }
                return a == null ? null : a.deepCopy();
            }
        };
        store.coupons = user -> person(people, seed, store, user, lastId).coupons;
        store.earn = (user, row) -> {
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                row.addProperty("insert_time", String.valueOf(now()));
                p.points.add(row);
            }
        };

        // NetWorkFun.GetAddressList: GET /api/addresses -> MPerAddressList.
        server.on("GET", "/api/addresses", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                JsonObject r = new JsonObject();
                JsonArray list = new JsonArray();
                for (JsonObject a : p.addresses) {
                    list.add(a);
                }
                r.add("addresses", list);
                r.addProperty("mac_count", seed.get("max_addresses").getAsInt());
                return Reply.ok(r);
            }
        });

        // NetWorkFun.AddAddress: POST /api/addresses (consignee, mobile, region ids/names, address,
        // default_use) -> the new MAddressDetail.
        server.on("POST", "/api/addresses", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                if (p.addresses.size() >= seed.get("max_addresses").getAsInt()) {
                    return Reply.refuse("收货地址已达上限");
                }
                JsonObject a = new JsonObject();
                String problem = fillAddress(a, call, seed);
                if (problem != null) {
                    return Reply.refuse(problem);
                }
                a.addProperty("address_id", String.valueOf(++lastId[0]));
                boolean makeDefault = p.addresses.isEmpty() || "true".equals(call.text("default_use"));
                p.addresses.add(a);
                setDefault(p, makeDefault ? a : null);
                return Reply.ok(a);
            }
        });

        // NetWorkFun.UpdateAddress: PUT /api/addresses/{id}, same fields as AddAddress.
        server.on("PUT", "/api/addresses/{id}", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                JsonObject a = address(p, call.pathVar("id"));
                if (a == null) {
                    return Reply.refuse("地址不存在");
                }
                JsonObject changed = a.deepCopy();
                String problem = fillAddress(changed, call, seed);
                if (problem != null) {
                    return Reply.refuse(problem);
                }
                for (String key : changed.keySet()) {
                    a.add(key, changed.get(key));
                }
                if ("true".equals(call.text("default_use"))) {
                    setDefault(p, a);
                } else if ("true".equals(a.get("default_use").getAsString())) {
                    // The default stays set: some address is always the default.
                    a.addProperty("default_use", "true");
                }
                return Reply.ok(a);
            }
        });

        // NetWorkFun.DelAddressList: DELETE /api/addresses/{id}; the first one left becomes the
        // default if the default went.
        server.on("DELETE", "/api/addresses/{id}", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                JsonObject a = address(p, call.pathVar("id"));
                if (a == null) {
                    return Reply.refuse("地址不存在");
                }
                p.addresses.remove(a);
                if ("true".equals(a.get("default_use").getAsString()) && !p.addresses.isEmpty()) {
                    setDefault(p, p.addresses.get(0));
                }
                return Reply.ok(new JsonObject());
            }
        });

        // NetWorkFun.SetAddressDefault: PUT /api/addresses/{id}/set_default.
        server.on("PUT", "/api/addresses/{id}/set_default", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                JsonObject a = address(p, call.pathVar("id"));
                if (a == null) {
                    return Reply.refuse("地址不存在");
                }
                setDefault(p, a);
                return Reply.ok(a);
            }
        });

        // NetWorkFun.getCityData: GET (mall)/ajax/get-regions -> {"data":[MCity]} (read from the
        // whole reply as MCityMain).
        server.on("GET", "/ajax/get-regions", call -> Reply.ok(seed.getAsJsonArray("regions")));

        // NetWorkFun.getCoupons: GET /api/coupons (data_type) -> MCouponMain; "all" lists every
        // coupon the user holds, "available" only the active ones.
        server.on("GET", "/api/coupons", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                boolean onlyActive = "available".equals(call.text("data_type"));
                JsonArray list = new JsonArray();
                long now = now();
                for (JsonObject c : p.coupons.values()) {
                    boolean active = !c.get("is_presented").getAsBoolean()
                            && Long.parseLong(c.get("expired_at").getAsString()) > now;
                    c.addProperty("is_active", active);
                    if (!onlyActive || active) {
                        list.add(c);
                    }
                }
                JsonObject r = new JsonObject();
                r.add("coupons", list);
                return Reply.ok(r);
            }
        });

        // NetWorkFun.sendDuihuanCoupon: GET (mall)/api/coupons-obtain/index (redeem_code, token):
        // the coupon with that code goes to the user, once.
        server.on("GET", "/api/coupons-obtain/index", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            String code = call.text("redeem_code");
            JsonObject found = null;
            for (JsonElement e : store.seed.getAsJsonArray("coupons")) {
                if (e.getAsJsonObject().get("redeem_code").getAsString().equalsIgnoreCase(code)) {
                    found = e.getAsJsonObject();
                }
            }
            if (code.isEmpty() || found == null) {
                return Reply.refuse("兑换码无效");
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                if (p.coupons.containsKey(found.get("id").getAsString())) {
                    return Reply.refuse("该优惠券已领取");
                }
                JsonObject c = coupon(found, seed);
                p.coupons.put(found.get("id").getAsString(), c);
                return Reply.ok(c);
            }
        });

        // NetWorkFun.sendCouponsSend: POST /api/coupons/{id}/present_to (user_mobile): an active
        // coupon moves to another registered user; the giver keeps it marked as presented.
        server.on("POST", "/api/coupons/{id}/present_to", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Store.User to = store.user(call.text("user_mobile"));
            if (to == null) {
                return Reply.refuse("该手机号尚未注册");
            }
            if (to.mobile.equals(user.mobile)) {
                return Reply.refuse("不能赠送给自己");
            }
            Person p = person(people, seed, store, user, lastId);
            Person q = person(people, seed, store, to, lastId);
            String id = call.pathVar("id");
            synchronized (PersonCalls.class) {
                JsonObject c = p.coupons.get(id);
                if (c == null || c.get("is_presented").getAsBoolean()
                        || Long.parseLong(c.get("expired_at").getAsString()) <= now()) {
                    return Reply.refuse("该优惠券不可赠送");
                }
                if (q.coupons.containsKey(id)) {
                    return Reply.refuse("对方已有该优惠券");
                }
                JsonObject given = c.deepCopy();
                given.addProperty("receiver", "");
                q.coupons.put(id, given);
                c.addProperty("is_presented", true);
                c.addProperty("is_active", false);
                c.addProperty("receiver", to.mobile);
                return Reply.ok(c);
            }
        });

        // NetWorkFun.GetPoint: GET /api/profile/integral_num (page, per_page) -> MPerPoints,
        // newest first.
        server.on("GET", "/api/profile/integral_num", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                int page = Math.max(1, call.number("page", 1));
                int per = Math.max(1, call.number("per_page", 10));
                List<JsonObject> all = new ArrayList<JsonObject>(p.points);
                all.sort((a, b) -> Long.compare(b.get("insert_time").getAsLong(), a.get("insert_time").getAsLong()));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
                    list.add(all.get(i));
                }
                JsonObject r = new JsonObject();
                r.addProperty("total_integral_num", String.valueOf(totalPoints(p)));
                r.addProperty("current_page", String.valueOf(page));
                r.addProperty("pages", String.valueOf(Math.max(1, (all.size() + per - 1) / per)));
                r.add("user_integrals", list);
                return Reply.ok(r);
            }
        });

        // NetWorkFun.submitFeedBack: POST /api/feedback (record_type, content, images, device ...).
        server.on("POST", "/api/feedback", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            if (call.text("content").isEmpty()) {
                return Reply.refuse("请输入反馈内容");
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                JsonObject f = new JsonObject();
                f.addProperty("id", String.valueOf(++lastId[0]));
                f.addProperty("record_type", call.text("record_type"));
                f.addProperty("content", call.text("content"));
                f.addProperty("images", call.text("images"));
                f.addProperty("insert_time", String.valueOf(now()));
                p.feedback.add(f);
                return Reply.ok(f);
            }
        });

        // NetWorkFun.updatePassword: PUT /api/passwords/reset (old_password, password,
        // confirmation_password).
        server.on("PUT", "/api/passwords/reset", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            String password = call.text("password");
            if (!user.password.equals(call.text("old_password"))) {
                return Reply.refuse("原密码错误");
            }
            if (!password.equals(call.text("confirmation_password"))) {
                return Reply.refuse("两次输入的新密码不一致");
            }
            if (password.length() < 6 || password.length() > 15) {
                return Reply.refuse("密码长度应为6-15位");
            }
            user.password = password;
            return Reply.ok(new JsonObject());
        });

        // NetWorkFun.SmsSendOther: GET /api/v2/sms_sender/forget_password (user_mobile) -> MShowAuth;
        // the code is kept for forgetPassword (ShopServer.lastSmsCode shows it to tests).
        server.on("GET", "/api/v2/sms_sender/forget_password", call -> {
            String mobile = call.text("user_mobile");
            if (!AccountCalls.isMobile(mobile)) {
                return Reply.refuse("请输入正确的手机号");
            }
            if (store.user(mobile) == null) {
                return Reply.refuse("该手机号尚未注册");
            }
            store.issueSms(mobile, "forget_password");
            JsonObject auth = new JsonObject();
            auth.addProperty("is_auth", false);
            auth.addProperty("mobile", mobile);
            auth.addProperty("key", "");
            auth.addProperty("url", "");
            auth.addProperty("image_url", "");
            return Reply.ok(auth);
        });

        // NetWorkFun.forgetPassword: PUT /api/passwords/forget (user_mobile, sms_code, new_password).
        server.on("PUT", "/api/passwords/forget", call -> {
            Store.User user = store.user(call.text("user_mobile"));
            String password = call.text("new_password");
            if (user == null) {
                return Reply.refuse("该手机号尚未注册");
            }
            if (password.length() < 6 || password.length() > 15) {
                return Reply.refuse("密码长度应为6-15位");
            }
            if (!store.useSms(user.mobile, "forget_password", call.text("sms_code"))) {
                return Reply.refuse("验证码错误或已过期");
            }
            user.password = password;
            return Reply.ok(new JsonObject());
        });

        // NetWorkFun.PersonProfileUpdate: PUT /api/profile (nick_name, real_name, user_email,
        // weixinhao, user_gender, user_big_face); the mobile is not changed here.
        server.on("PUT", "/api/profile", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            if (call.param("nick_name") != null) {
                if (call.text("nick_name").length() > 20) {
                    return Reply.refuse("昵称不能超过20个字");
                }
                user.nickName = call.text("nick_name");
            }
            if (call.param("real_name") != null) {
                user.realName = call.text("real_name");
            }
            if (call.param("user_email") != null) {
                user.email = call.text("user_email");
            }
            if (call.param("weixinhao") != null) {
                user.weixinhao = call.text("weixinhao");
            }
            if (call.param("user_gender") != null) {
                user.gender = call.text("user_gender");
            }
            if (call.param("user_big_face") != null) {
                user.bigFace = call.text("user_big_face");
            }
            return Reply.ok(AccountCalls.userJson(user, call.token()));
        });

        // NetWorkFun.getCenterSwitch: GET /api/profile/center_switch -> MPerCenterSwitch.
        server.on("GET", "/api/profile/center_switch", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("coupon_active", true);
            r.addProperty("cat_invite_active", false);
            return Reply.ok(r);
        });

        // NetWorkFun.getCenterInfo: GET /api/profile/center_info -> MOrderListCount: the order
        // counts (as list_count gives them), collections, points, coupons, bargains and the bound accounts.
        server.on("GET", "/api/profile/center_info", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                JsonObject r = store.orderCounts.apply(user);
                r.addProperty("user_identity_type", "true".equals(user.isVip) ? "vip" : "normal");
                r.addProperty("look_purchases_number", 0);
                r.addProperty("register_shop_url", "");
                int bargaining = 0;
                for (JsonObject b : p.bargains) {
                    if (!b.get("is_bought").getAsBoolean() && b.get("buy_expired_time").getAsLong() > now()) {
                        bargaining++;
                    }
                }
                r.addProperty("unfinished_bargain_goods_count", bargaining);
                r.addProperty("goods_collections_count", p.collections.size());
                r.addProperty("total_integral_num", String.valueOf(totalPoints(p)));
                JsonObject bound = new JsonObject();
                bound.addProperty("mobile", !user.mobile.isEmpty());
                bound.addProperty("weixin", false);
                bound.addProperty("qq", false);
                bound.addProperty("weibo", false);
                r.add("bound_status", bound);
                int active = 0;
                for (JsonObject c : p.coupons.values()) {
                    if (!c.get("is_presented").getAsBoolean()
                            && Long.parseLong(c.get("expired_at").getAsString()) > now()) {
                        active++;
                    }
                }
                JsonObject coupon = new JsonObject();
                coupon.addProperty("coupon_active", true);
                coupon.addProperty("cat_invite_active", false);
                coupon.addProperty("invite_msg", "");
                coupon.addProperty("count", active);
                r.add("coupon", coupon);
                return Reply.ok(r);
            }
        });

        // NetWorkFun.getCollectionsList: GET /api/goods_collections (page, per_page) -> MGoodsCollectionAll.
        server.on("GET", "/api/goods_collections", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                int page = Math.max(1, call.number("page", 1));
                int per = Math.max(1, call.number("per_page", 10));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * per; i < Math.min(p.collections.size(), page * per); i++) {
                    JsonObject g = GoodsCalls.spu(store, p.collections.get(i));
                    if (g != null) {
                        list.add(collectionItem(g));
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("current_page", page);
                r.addProperty("pages", Math.max(1, (p.collections.size() + per - 1) / per));
                r.add("goods_collections", list);
                return Reply.ok(r);
            }
        });

        // NetWorkFun.addGoodsCollections: POST /api/goods_collections (spu_sn, spu_id).
        server.on("POST", "/api/goods_collections", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonObject g = GoodsCalls.spu(store, call.text("spu_id").isEmpty() ? call.text("spu_sn") : call.text("spu_id"));
            if (g == null) {
                return Reply.refuse("商品不存在");
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                String id = g.get("spu_id").getAsString();
                if (!p.collections.contains(id)) {
                    p.collections.add(0, id);
                }
                return Reply.ok(collectionItem(g));
            }
        });

        // JsonFuncMgr.sendDeleteCollection: DELETE /api/goods_collections (spu_ids: the callers send
        // a JSON array, ["12"] or [12]; a comma-separated list is read too).
        server.on("DELETE", "/api/goods_collections", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                int removed = 0;
                for (String id : call.text("spu_ids").replaceAll("[\\[\\]\"]", "").split(",")) {
                    JsonObject g = GoodsCalls.spu(store, id.trim());
                    if (g != null && p.collections.remove(g.get("spu_id").getAsString())) {
                        removed++;
                    }
                }
                if (removed == 0) {
                    return Reply.refuse("没有可删除的收藏");
                }
                return Reply.ok(new JsonObject(), "已取消收藏");
            }
        });

        // NetWorkFun.getinviteToken: GET /api/registrations/invite_token -> MInviteToken: the token
        // of the shop the user came from.
        server.on("GET", "/api/registrations/invite_token", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonObject r = new JsonObject();
            r.addProperty("invite_token", user.shopToken == null ? "" : user.shopToken);
            return Reply.ok(r);
        });

        // NetWorkFun.getShopName: GET /api/registrations/shop_name (shop_token) -> MPerShopName.
        server.on("GET", "/api/registrations/shop_name", call -> {
            if (!store.shop().get("shop_token").getAsString().equals(call.text("shop_token"))) {
                return Reply.refuse("此邀请码不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("shop_name", store.shop().get("shop_name").getAsString());
            return Reply.ok(r);
        });

        // NetWorkFun.bindingShop: POST /api/registrations/binding_shop (shop_token): the user joins
        // that shop as a VIP.
        server.on("POST", "/api/registrations/binding_shop", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            if (!store.shop().get("shop_token").getAsString().equals(call.text("shop_token"))) {
                return Reply.refuse("此邀请码不存在");
            }
            user.shopToken = call.text("shop_token");
            user.isVip = "true";
            return Reply.ok(AccountCalls.userJson(user, call.token()));
        });

        // NetWorkFun.QuickCheck: POST /api/registrations/quick_check (shop_token, consignee, mobile,
        // region ids/names, address): a guest sent by a shop may register with an address alone.
        server.on("POST", "/api/registrations/quick_check", call -> {
            String problem = quickProblem(store, seed, call);
            // the app offers its login screen for code "2", a mobile that has an account
            return problem == null ? Reply.ok(new JsonObject())
                    : Reply.refuse(problem.equals(REGISTERED) ? "2" : "400", problem);
        });

        // NetWorkFun.QuickReg: POST /api/registrations/quick (the same, sms_code): registers the
        // mobile bound to that shop as a VIP, keeps the address as its default and logs it in ->
        // MUser. Its password is unknown to the user until reset (forget password).
        server.on("POST", "/api/registrations/quick", call -> {
            String problem = quickProblem(store, seed, call);
            if (problem != null) {
                return Reply.refuse(problem);
            }
            String mobile = call.text("mobile");
            if (!store.useSms(mobile, "register", call.text("sms_code"))) {
                return Reply.refuse("验证码错误或已过期");
            }
            Store.User user = store.register(mobile, java.util.UUID.randomUUID().toString());
            user.shopToken = call.text("shop_token");
            user.isVip = "true";
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                JsonObject a = new JsonObject();
                fillAddress(a, call, seed);
                a.addProperty("address_id", String.valueOf(++lastId[0]));
                p.addresses.add(a);
                setDefault(p, a);
            }
            return Reply.ok(AccountCalls.userJson(user, store.openSession(user)));
        });

        // NetWorkFun.getMessage: GET /api/messages (after_time, scope_type) -> [MMessage] published
        // after after_time (seconds), oldest first; scope_type picks one msg_type.
        final long started = now();
        server.on("GET", "/api/messages", call -> {
            long after = call.number("after_time", 0);
            String scope = call.text("scope_type");
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                long published = started - m.get("minutes_ago").getAsLong() * 60;
                if (published <= after || (!scope.isEmpty() && !scope.equals(m.get("msg_type").getAsString()))) {
                    continue;
                }
                JsonObject msg = new JsonObject();
                for (String key : new String[]{"id", "title", "msg_type", "content", "image_url", "from_id"}) {
                    msg.add(key, m.get(key));
                }
                msg.addProperty("published_at", published);
                JsonObject extra = new JsonObject();
                extra.add("detail_id", m.get("detail_id"));
                extra.addProperty("server_time", published);
                msg.add("extra", extra);
                list.add(msg);
            }
            return Reply.ok(list);
        });

        // NetWorkFun.getPerKanJiaList: GET /api/bargain_applications (page, per_page) -> MKanjiaItem;
        // the state follows the clock and the stock.
        server.on("GET", "/api/bargain_applications", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                int page = Math.max(1, call.number("page", 1));
                int per = Math.max(1, call.number("per_page", 10));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * per; i < Math.min(p.bargains.size(), page * per); i++) {
                    JsonObject b = p.bargains.get(i);
                    JsonObject g = GoodsCalls.spu(store, b.get("spu_id").getAsString());
                    int stock = 0;
                    for (JsonElement s : g.getAsJsonArray("skus")) {
                        stock += s.getAsJsonObject().get("goods_stock_num").getAsInt();
                    }
                    boolean expired = b.get("buy_expired_time").getAsLong() <= now();
                    // The app's states: "unfinished" (cutting, till activity_time), "finished" (at
                    // its lowest price, to buy till buy_expired_time), "ended" (bought, expired, sold out).
                    if (!b.get("is_bought").getAsBoolean()) {
                        boolean lowest = b.get("current_price").getAsBigDecimal().compareTo(b.get("min_price").getAsBigDecimal()) <= 0;
                        b.addProperty("state", expired || stock == 0 ? "ended" : lowest ? "finished" : "unfinished");
                        b.addProperty("state_cn", expired ? "已过期" : stock == 0 ? "已售罄" : lowest ? "已成交" : "砍价中");
                    }
                    b.addProperty("goods_stock", stock);
                    list.add(b);
                }
                JsonObject r = new JsonObject();
                r.addProperty("current_page", String.valueOf(page));
                r.addProperty("pages", String.valueOf(Math.max(1, (p.bargains.size() + per - 1) / per)));
                r.add("bargain_applications", list);
                return Reply.ok(r);
            }
        });

        // NetWorkFun.sendBargain: POST /api/bargain_applications (goods_sn) -> MHomeShareConfigEx: a
        // bargain on a goods that has a bargain activity (GoodsCalls.bargainOf) starts at its price,
        // for the activity's hours_to_buy; what to share comes back.
        server.on("POST", "/api/bargain_applications", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonObject sku = GoodsCalls.sku(store, call.text("goods_sn"));
            JsonObject g = sku == null ? null : GoodsCalls.spu(store, call.text("goods_sn"));
            JsonObject act = g == null ? null : GoodsCalls.bargainOf(g.get("spu_id").getAsString());
            if (act == null) {
                return Reply.refuse("该商品没有砍价活动");
            }
            if (GoodsCalls.stock(sku) == 0) {
                return Reply.refuse("商品已售罄");
            }
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                for (JsonObject o : p.bargains) {
                    if (o.get("spu_id").getAsString().equals(g.get("spu_id").getAsString())
                            && !o.get("is_bought").getAsBoolean() && o.get("buy_expired_time").getAsLong() > now()) {
                        return Reply.refuse("您已发起过该商品的砍价");
                    }
                }
                JsonObject b = new JsonObject();
                b.addProperty("id", String.valueOf(++lastId[0]));
                b.addProperty("spu_id", g.get("spu_id").getAsString());
                b.addProperty("goods_sn", sku.get("goods_sn").getAsString());
                b.addProperty("sku_name", g.get("spu_name").getAsString() + " " + sku.get("sku_name").getAsString());
                b.addProperty("cover_pic", g.get("profile_img").getAsString());
                b.addProperty("current_price", sku.get("vip_price").getAsString());
                b.addProperty("min_price", act.get("min_price").getAsString());
                b.addProperty("is_bought", false);
                b.addProperty("buy_expired_time", now() + act.get("hours_to_buy").getAsLong() * 3600);
                b.addProperty("activity_time", b.get("buy_expired_time").getAsString());
                b.addProperty("detail_url", "");
                b.addProperty("order_sn", "");
                b.addProperty("share_title", g.get("spu_name").getAsString());
                b.addProperty("share_content", "帮我砍一刀");
                b.add("share_config", bargainShare(g, b));
                p.bargains.add(0, b);
                JsonObject r = new JsonObject();
                r.add("share_config", b.get("share_config"));
                r.addProperty("share_title", b.get("share_title").getAsString());
                r.addProperty("share_content", b.get("share_content").getAsString());
                return Reply.ok(r);
            }
        });

        // The user's bargain by id, for OrderCalls (an order placed with bargain_app_id), or null.
        store.bargain = (user, id) -> {
            Person p = person(people, seed, store, user, lastId);
            synchronized (p) {
                for (JsonObject b : p.bargains) {
                    if (b.get("id").getAsString().equals(id)) {
                        return b;
                    }
                }
                return null;
            }
        };
    }

    /** What sharing a bargain sends (MHomeShareConfig): friends open its page to cut the price. */
    private static JsonObject bargainShare(JsonObject g, JsonObject b) {
        JsonObject share = new JsonObject();
        share.addProperty("title", "帮我砍一刀：" + g.get("spu_name").getAsString());
        share.addProperty("description", "现价" + b.get("current_price").getAsString() + "元，最低可砍至"
                + b.get("min_price").getAsString() + "元");
        share.addProperty("image", g.get("profile_img").getAsString());
        share.addProperty("url", "http://mall.example/bargain/" + b.get("id").getAsString());
        share.addProperty("min_price", b.get("min_price").getAsString());
        share.addProperty("original_price", g.get("original_price").getAsString());
        return share;
    }

    /** The user's person-centre data, made from seed-person.json on first use. */
    private static Person person(Map<String, Person> people, JsonObject seed, Store store,
                                 Store.User user, int[] lastId) {
        synchronized (people) {
            Person p = people.get(user.mobile);
            if (p != null) {
                return p;
            }
            p = new Person();
            JsonObject s = seed.getAsJsonObject("users").getAsJsonObject(user.mobile);
            if (s != null) {
                for (JsonElement e : s.getAsJsonArray("addresses")) {
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    a.addProperty("address_id", String.valueOf(++lastId[0]));
                    p.addresses.add(a);
                }
                for (JsonElement e : s.getAsJsonArray("coupons")) {
                    for (JsonElement c : store.seed.getAsJsonArray("coupons")) {
                        if (c.getAsJsonObject().get("id").getAsString().equals(e.getAsString())) {
                            p.coupons.put(e.getAsString(), coupon(c.getAsJsonObject(), seed));
                        }
                    }
                }
                for (JsonElement e : s.getAsJsonArray("points")) {
                    JsonObject o = e.getAsJsonObject();
                    JsonObject pt = new JsonObject();
                    pt.addProperty("integral_num", o.get("integral_num").getAsString());
                    pt.addProperty("integral_type", o.get("integral_type").getAsString());
                    pt.addProperty("insert_time", String.valueOf(now() - o.get("days_ago").getAsLong() * 86400));
                    p.points.add(pt);
                }
                for (JsonElement e : s.getAsJsonArray("collections")) {
                    p.collections.add(e.getAsString());
                }
                for (JsonElement e : s.getAsJsonArray("bargains")) {
                    JsonObject o = e.getAsJsonObject();
                    JsonObject g = GoodsCalls.spu(store, o.get("spu_id").getAsString());
                    JsonObject b = new JsonObject();
                    b.addProperty("id", String.valueOf(++lastId[0]));
                    b.addProperty("spu_id", g.get("spu_id").getAsString());
                    b.addProperty("sku_name", g.get("spu_name").getAsString());
                    b.addProperty("cover_pic", g.get("profile_img").getAsString());
                    b.addProperty("current_price", o.get("current_price").getAsString());
                    b.addProperty("min_price", o.get("min_price").getAsString());
                    b.addProperty("is_bought", false);
                    b.addProperty("buy_expired_time", now() + o.get("hours_left").getAsLong() * 3600);
                    b.addProperty("activity_time", b.get("buy_expired_time").getAsString());
                    b.addProperty("detail_url", "");
                    b.addProperty("order_sn", "");
                    b.addProperty("goods_sn", g.getAsJsonArray("skus").get(0).getAsJsonObject().get("goods_sn").getAsString());
                    b.addProperty("share_title", g.get("spu_name").getAsString());
                    b.addProperty("share_content", "帮我砍一刀");
                    b.add("share_config", bargainShare(g, b));
                    p.bargains.add(b);
                }
            }
            people.put(user.mobile, p);
            return p;
        }
    }

    /** A held coupon as MCoupons reads it, valid from now for seed's coupon_days_valid days. */
    private static JsonObject coupon(JsonObject c, JsonObject seed) {
        long now = now();
        JsonObject r = new JsonObject();
        r.addProperty("id", c.get("id").getAsString());
        r.addProperty("name", c.get("hint").getAsString());
        r.addProperty("amount", c.get("amount").getAsString());
        r.addProperty("condition_amount", c.get("condition_amount").getAsString());
        r.addProperty("use_scope_explain", c.get("goods_type_cn").getAsString() + "，" + c.get("condition_amount_cn").getAsString());
        r.addProperty("started_at", String.valueOf(now));
        r.addProperty("expired_at", String.valueOf(now + seed.get("coupon_days_valid").getAsLong() * 86400));
        r.addProperty("link_type", "native");
        r.addProperty("link_url", "");
        r.addProperty("receiver", "");
        r.addProperty("is_active", true);
        r.addProperty("is_presented", false);
        r.addProperty("doesStart", true);
        return r;
    }

    private static int totalPoints(Person p) {
        int total = 0;
        for (JsonObject pt : p.points) {
            total += GoodsCalls.parseInt(pt.get("integral_num").getAsString(), 0);
        }
        return total;
    }

    private static JsonObject collectionItem(JsonObject g) {
        JsonObject c = new JsonObject();
        c.addProperty("spu_id", g.get("spu_id").getAsString());
        c.addProperty("spu_sn", g.get("spu_sn").getAsString());
        c.addProperty("spu_name", g.get("spu_name").getAsString());
        c.addProperty("img", g.get("profile_img").getAsString());
        c.addProperty("vip_price", g.get("vip_price").getAsString());
        c.addProperty("original_price", g.get("original_price").getAsString());
        int stock = 0;
        for (JsonElement s : g.getAsJsonArray("skus")) {
            stock += s.getAsJsonObject().get("goods_stock_num").getAsInt();
        }
        c.addProperty("on_sale", stock > 0);
        c.addProperty("is_restricted", false);
        c.addProperty("goods_type", g.get("goods_type").getAsString());
        return c;
    }

    private static JsonObject address(Person p, String id) {
        for (JsonObject a : p.addresses) {
            if (a.get("address_id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Makes a the only default address (none when a is null). */
    private static void setDefault(Person p, JsonObject a) {
        for (JsonObject o : p.addresses) {
            o.addProperty("default_use", String.valueOf(o == a));
        }
        if (a == null && !p.addresses.isEmpty()) {
            boolean any = false;
            for (JsonObject o : p.addresses) {
                any |= "true".equals(o.get("default_use").getAsString());
            }
            if (!any) {
                p.addresses.get(0).addProperty("default_use", "true");
            }
        }
    }

    /** What keeps the call's shop token, mobile and address from a quick registration, or null. */
    private static final String REGISTERED = "该手机号已注册，请直接登录";

    private static String quickProblem(Store store, JsonObject seed, Call call) {
        if (!store.shop().get("shop_token").getAsString().equals(call.text("shop_token"))) {
            return "此邀请码不存在";
        }
        if (store.user(call.text("mobile")) != null) {
            return REGISTERED;
        }
        return fillAddress(new JsonObject(), call, seed);
    }

    /** Copies the address fields of the call into a; returns what is wrong, or null. */
    private static String fillAddress(JsonObject a, Call call, JsonObject seed) {
        String consignee = call.text("consignee");
        String mobile = call.text("mobile");
        String detail = call.text("address");
        if (consignee.isEmpty()) {
            return "请输入收货人";
        }
        if (!AccountCalls.isMobile(mobile)) {
            return "请输入正确的手机号";
        }
        if (detail.isEmpty()) {
            return "请输入详细地址";
        }
        String[] names = regionNames(seed.getAsJsonArray("regions"), call.text("province_id"),
                call.text("city_id"), call.text("district_id"));
        if (names == null) {
            return "请选择所在地区";
        }
        a.addProperty("consignee", consignee);
        a.addProperty("mobile", mobile);
        a.addProperty("province_id", call.text("province_id"));
        a.addProperty("province_name", names[0]);
        a.addProperty("city_id", call.text("city_id"));
        a.addProperty("city_name", names[1]);
        a.addProperty("district_id", call.text("district_id"));
        a.addProperty("district_name", names[2]);
        a.addProperty("address", detail);
        if (!a.has("default_use")) {
            a.addProperty("default_use", "false");
        }
        return null;
    }

    /** The names of province > city > district when the ids are a path in the region tree, else null. */
    private static String[] regionNames(JsonArray regions, String... ids) {
        String[] names = new String[ids.length];
        JsonArray level = regions;
        for (int i = 0; i < ids.length; i++) {
            JsonObject hit = null;
            for (Iterator<JsonElement> it = level.iterator(); it.hasNext() && hit == null; ) {
                JsonObject r = it.next().getAsJsonObject();
                if (r.get("id").getAsString().equals(ids[i])) {
                    hit = r;
                }
            }
            if (hit == null) {
                return null;
            }
            names[i] = hit.get("name").getAsString();
            level = hit.getAsJsonArray("child");
        }
        return names;
    }
}
