package com.calretix.stub;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Accounts and sessions: login, autoLogin, LoginOut, SmsSend (with the picture check),
 * getRefreshAuthCode, regist and PersonProfile.
 * A session is a token handed out by login/regist; later calls send it as X-Auth-Token.
 */
final class AccountCalls {

    private static final SecureRandom RANDOM = new SecureRandom();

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

        // The picture checks handed out: key -> answer. ImagePopWindowForVerCode cuts the picture
        // into four pieces and sends the quarter turns the user gave each, e.g. "1,0,3,2".
        final Map<String, String> pictures = new ConcurrentHashMap<String, String>();

        // NetWorkFun.getRefreshAuthCode: GET /api/v2/auth_coder/refresh -> MRefreshAuth, a new picture.
        server.on("GET", "/api/v2/auth_coder/refresh", call -> Reply.ok(picture(server, pictures)));

        // NetWorkFun.SmsSend: GET /api/v2/sms_sender/register (user_mobile, type register|binding,
        // auth_code, key) -> MShowAuth. The first code for a mobile is sent at once; a repeated
        // request must pass a picture check first (is_auth true with the picture's key and
        // image_url), and is sent again with the key and the answer. The code is kept for regist
        // and readable by tests through ShopServer.lastSmsCode.
        server.on("GET", "/api/v2/sms_sender/register", call -> {
            String mobile = call.text("user_mobile");
            String type = call.text("type").isEmpty() ? "register" : call.text("type");
            if (!isMobile(mobile)) {
                return Reply.refuse("请输入正确的手机号");
            }
            if (type.equals("register") && store.user(mobile) != null) {
                return Reply.refuse("该手机号已注册，请直接登录");
            }
            if (!call.text("key").isEmpty()) {
                String answer = pictures.remove(call.text("key"));
                if (answer == null || !answer.equals(call.text("auth_code"))) {
                    JsonObject auth = picture(server, pictures); // code "2": a fresh picture to try again
                    auth.addProperty("is_auth", true);
                    auth.addProperty("mobile", mobile);
                    return Reply.refuse("2", "图片验证码错误", auth);
                }
            } else if (store.lastSmsCode(mobile) != null) {
                JsonObject auth = picture(server, pictures);
                auth.addProperty("is_auth", true);
                auth.addProperty("mobile", mobile);
                return Reply.ok(auth);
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

    /**
     * A new picture check: four pieces, each an arrow that points up once turned clockwise by its
     * number of quarter turns; the picture is a PNG in image_url (data URI).
     */
    static JsonObject picture(ShopServer server, Map<String, String> pictures) throws Exception {
        int[] turns = new int[4];
        while (turns[0] + turns[1] + turns[2] + turns[3] == 0) {
            for (int i = 0; i < 4; i++) {
                turns[i] = RANDOM.nextInt(4);
            }
        }
        int s = 48;
        BufferedImage img = new BufferedImage(4 * s, s, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 4; i++) {
            for (int y = 0; y < s; y++) {
                for (int x = 0; x < s; x++) {
                    int u = x;
                    int v = y;
                    for (int t = 0; t < turns[i]; t++) { // where (x, y) was before each counterclockwise turn
                        int w = u;
                        u = s - 1 - v;
                        v = w;
                    }
                    int off = Math.abs(2 * u - s + 1);
                    boolean arrow = v >= 8 && v < 24 ? off <= 2 * (v - 8) : v >= 24 && v < 40 && off <= 10;
                    img.setRGB(i * s + x, y, arrow ? 0x1565C0 : 0xFFFFFF);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String key = UUID.randomUUID().toString().replace("-", "");
        String answer = turns[0] + "," + turns[1] + "," + turns[2] + "," + turns[3];
        pictures.put(key, answer);
        server.lastImageCode = answer;
        JsonObject auth = new JsonObject();
        auth.addProperty("key", key);
        auth.addProperty("image_url", "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
        auth.addProperty("url", "");
        return auth;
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
