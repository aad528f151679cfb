package com.calretix.stub;

import com.google.gson.JsonObject;

/**
 * Accounts and sessions: login, autoLogin, LoginOut, SmsSend, regist and PersonProfile.
 * A session is a token handed out by login/regist; later calls send it as X-Auth-Token.
 */
final class AccountCalls {

    private AccountCalls() {
    }

    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    static void register(ShopServer server, final Store store) {
        // NetWorkFun.login: POST /api/sessions (user_mobile, user_password) -> MUser.
        server.on("POST", "/api/sessions", call -> {
            Store.User user = store.user(call.text("user_mobile"));
            if (user == null) {
                return Reply.refuse("该手机号尚未注册");
            }
            if (!user.password.equals(call.text("user_password"))) {
                return Reply.refuse("密码错误");
            }
            return Reply.ok(userJson(user, store.openSession(user)));
        });

        // NetWorkFun.autoLogin: POST /api/sessions/auto_login, token only -> MUser.
        server.on("POST", "/api/sessions/auto_login", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.refuse("401", "登录已失效，请重新登录");
            }
            return Reply.ok(userJson(user, call.token()));
        });

        // NetWorkFun.LoginOut: DELETE /api/sessions (user_mobile) ends the token's session.
        // A token without a session is already logged out, which is what was asked.
        server.on("DELETE", "/api/sessions", call -> {
            Store.User user = store.userByToken(call.token());
            String mobile = call.text("user_mobile");
            if (user != null && !mobile.isEmpty() && !mobile.equals(user.mobile)) {
                return Reply.refuse("该手机号不是当前登录用户");
            }
            store.closeSession(call.token());
            return Reply.ok(new JsonObject());
        });

        // NetWorkFun.SmsSend: GET /api/v2/sms_sender/register (user_mobile, type register|binding,
        // auth_code, key) -> MShowAuth. No picture code is asked (is_auth false); the code is
        // kept for regist and readable by tests through ShopServer.lastSmsCode.
        server.on("GET", "/api/v2/sms_sender/register", call -> {
            String mobile = call.text("user_mobile");
            String type = call.text("type").isEmpty() ? "register" : call.text("type");
            if (!isMobile(mobile)) {
                return Reply.refuse("请输入正确的手机号");
            }
            if (type.equals("register") && store.user(mobile) != null) {
                return Reply.refuse("该手机号已注册，请直接登录");
            }
            store.issueSms(mobile, type);
            JsonObject auth = new JsonObject();
            auth.addProperty("is_auth", false);
            auth.addProperty("mobile", mobile);
            auth.addProperty("key", "");
            auth.addProperty("url", "");
            auth.addProperty("image_url", "");
            return Reply.ok(auth);
        });

        // NetWorkFun.regist: POST /api/registrations (user_mobile, user_password, sms_code)
        // -> MUser of the new user, logged in.
        server.on("POST", "/api/registrations", call -> {
            String mobile = call.text("user_mobile");
            String password = call.text("user_password");
            if (!isMobile(mobile)) {
                return Reply.refuse("请输入正确的手机号");
            }
            if (store.user(mobile) != null) {
                return Reply.refuse("该手机号已注册，请直接登录");
            }
            if (password.length() < 6 || password.length() > 15) {
                return Reply.refuse("密码长度应为6-15位");
            }
            if (!store.useSms(mobile, "register", call.text("sms_code"))) {
                return Reply.refuse("验证码错误或已过期");
            }
            Store.User user = store.register(mobile, password);
            return Reply.ok(userJson(user, store.openSession(user)));
        });

        // NetWorkFun.PersonProfile: GET /api/profile -> MPerDetail.
        server.on("GET", "/api/profile", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            JsonObject bound = new JsonObject();
            bound.addProperty("mobile", !user.mobile.isEmpty());
            bound.addProperty("weixin", false);
            bound.addProperty("qq", false);
            bound.addProperty("weibo", false);
            JsonObject p = new JsonObject();
            p.addProperty("user_mobile", user.mobile);
            p.addProperty("user_email", user.email);
            p.addProperty("real_name", user.realName);
            p.addProperty("nick_name", user.nickName);
            p.addProperty("weixinhao", user.weixinhao);
            p.addProperty("user_gender", user.gender);
            p.addProperty("user_big_face", user.bigFace);
            p.add("bound_status", bound);
            p.add("platform_user", new JsonObject());
            return Reply.ok(p);
        });
    }

    /** The user as model.MUser reads it, with the session's token. */
    static JsonObject userJson(Store.User user, String token) {
        JsonObject u = new JsonObject();
        u.addProperty("id", user.id);
        u.addProperty("token", token);
        u.addProperty("user_mobile", user.mobile);
        u.addProperty("user_name", user.mobile);
        u.addProperty("real_name", user.realName);
        u.addProperty("nick_name", user.nickName);
        u.addProperty("user_big_face", user.bigFace);
        u.addProperty("is_vip", user.isVip);
        u.addProperty("shop_token", user.shopToken);
        u.addProperty("binding_shop_token", user.shopToken);
        u.addProperty("cart_num", user.cartCount());
        // Chat accounts (RongCloud/Baichuan stand-ins) are named after the user.
        u.addProperty("im_id", "user_" + user.id);
        u.addProperty("im_password", "im" + user.id);
        u.addProperty("im_token", "im-" + token);
        u.addProperty("can_send_video", false);
        return u;
    }
}
