package com.calretix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's data, in memory: the seed (catalogue, shop, coupons, ads, version) as loaded from
 * seed.json, plus the registered users, their sessions by token and the SMS codes issued.
 */
final class Store {

    /** A registered user. */
    static final class User {
        String id;
        String mobile;
        String password;
        String nickName = "";
        String realName = "";
        String email = "";
        String gender = "";
        String weixinhao = "";
        String bigFace = "";
        /** "true" once a shop is bound by its invite code (binding_shop, quick registration). */
        String isVip = "false";
        String shopToken;
        /** sku_id -> quantity; the cart calls fill it. */
        final Map<Integer, Integer> cart = new LinkedHashMap<Integer, Integer>();
        /** sku_id of the cart lines the user has unticked (CartCalls). */
        final java.util.Set<Integer> unchosen = new java.util.HashSet<Integer>();

        int cartCount() {
            int n = 0;
            for (int q : cart.values()) {
                n += q;
            }
            return n;
        }
    }

    private static final class Sms {
        final String code;
        final String purpose;
        final long issuedAt;
        boolean used;

        Sms(String code, String purpose) {
            this.code = code;
            this.purpose = purpose;
            this.issuedAt = System.currentTimeMillis();
        }
    }

    static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;

    final JsonObject seed;
    /** Whether a user has collected a goods (spu_id); PersonCalls, which keeps the collections, sets it. */
    volatile java.util.function.BiPredicate<User, String> collected = (user, spuId) -> false;
    /** The user's address of this id, else the default one, else null; PersonCalls, which keeps the addresses, sets it. */
    volatile java.util.function.BiFunction<User, String, JsonObject> address = (user, id) -> null;
    /** The coupons the user holds (id -> coupon); PersonCalls sets it, an order uses one up by removing it. */
    volatile java.util.function.Function<User, Map<String, JsonObject>> coupons = user -> new HashMap<String, JsonObject>();
    /** Adds a row (integral_num, integral_type) to the user's points; PersonCalls, which keeps the points, sets it. */
    volatile java.util.function.BiConsumer<User, JsonObject> earn = (user, row) -> { };
    /** The user's after-sale requests, a line each (order, reason, state); OrderCalls, which keeps the orders, sets it. */
    volatile java.util.function.Function<User, java.util.List<String>> afterSales = user -> new java.util.ArrayList<String>();
    /** seed-pintuan.json as PintuanCalls keeps it (PintuanCalls.groupBuys); group orders join its groups. */
    JsonObject groupBuys;
    /** The user's order counts by list type (all, wait_pay, ...); OrderCalls, which keeps the orders, sets it. */
    volatile java.util.function.Function<User, JsonObject> orderCounts = user -> new JsonObject();
    /** The goods page's group buy of a spu_id (with the group spell_bulk_id, for user), or null; PintuanCalls sets it. */
    volatile GroupBuy groupBuy = (spuId, groupId, user) -> null;
    /** The ID-card check's APPCODE issued to each user (by mobile) with orders that ask for photos (OrderCalls); IdCardOcr reads it. */
    final Map<String, String> idcardCodes = new java.util.concurrent.ConcurrentHashMap<String, String>();
    /** The ID card (name, idcard) each user (by mobile) last verified (OrderCalls); IdCardOcr reads it. */
    final Map<String, JsonObject> lastIdcard = new java.util.concurrent.ConcurrentHashMap<String, JsonObject>();
    /** The user's bargain application by id (its live row), or null; PersonCalls sets it. */
    volatile java.util.function.BiFunction<User, String, JsonObject> bargain = (user, id) -> null;

    interface GroupBuy {
        JsonObject of(String spuId, String groupId, User user);
    }

    private final Map<String, User> usersByMobile = new LinkedHashMap<String, User>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, Sms> smsByMobile = new HashMap<String, Sms>();
    private final SecureRandom random = new SecureRandom();
    private int lastUserId;

    private Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = new User();
            user.id = u.get("id").getAsString();
            user.mobile = u.get("user_mobile").getAsString();
            user.password = u.get("user_password").getAsString();
            user.nickName = str(u, "nick_name");
            user.realName = str(u, "real_name");
            user.email = str(u, "user_email");
            user.gender = str(u, "user_gender");
            user.weixinhao = str(u, "weixinhao");
            user.bigFace = str(u, "user_big_face");
            user.isVip = str(u, "is_vip");
            user.shopToken = shop().get("shop_token").getAsString();
            usersByMobile.put(user.mobile, user);
            lastUserId = Math.max(lastUserId, Integer.parseInt(user.id));
        }
    }

    /** Loads seed.json from the class path (beside this class). */
    static Store fromSeed() {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path (com/calretix/stub/)");
        }
        try {
            return new Store(JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    JsonObject shop() {
        return seed.getAsJsonObject("shop");
    }

    synchronized User user(String mobile) {
        return mobile == null ? null : usersByMobile.get(mobile);
    }

    synchronized User userById(String id) {
        for (User user : usersByMobile.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    synchronized User register(String mobile, String password) {
        User user = new User();
        user.id = String.valueOf(++lastUserId);
        user.mobile = mobile;
        user.password = password;
        user.nickName = "用户" + mobile.substring(mobile.length() - 4);
        user.shopToken = shop().get("shop_token").getAsString();
        usersByMobile.put(mobile, user);
        return user;
    }

    /** Opens a session for the user and returns its new token. */
    synchronized String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.mobile);
        return token;
    }

    /** The user whose session this token is, or null. */
    synchronized User userByToken(String token) {
        return token == null ? null : user(sessions.get(token));
    }

    synchronized boolean closeSession(String token) {
        return token != null && sessions.remove(token) != null;
    }

    /** Issues a new 6-digit code for this mobile and purpose (register, binding, ...). */
    synchronized String issueSms(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsByMobile.put(mobile, new Sms(code, purpose));
        return code;
    }

    /** True when code is the unexpired code last issued to mobile for purpose; it is then used up. */
    synchronized boolean useSms(String mobile, String purpose, String code) {
        Sms sms = smsByMobile.get(mobile);
        if (sms == null || sms.used || !sms.purpose.equals(purpose) || !sms.code.equals(code)
                || System.currentTimeMillis() - sms.issuedAt > SMS_VALID_MILLIS) {
            return false;
        }
        sms.used = true;
        return true;
    }

    /** The last code issued to mobile (used or not), or null. */
    synchronized String lastSmsCode(String mobile) {
        Sms sms = smsByMobile.get(mobile);
        return sms == null ? null : sms.code;
    }
}
