package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat's calls: the IM token (the RongCloud stand-in takes the user's IM id from it, the text
 * before '|'), registering a chat account anew, and the chat groups: details, membership,
 * do-not-disturb and quitting; and what the IM service holds for a user's device (/im/sync).
 * Groups start from seed-talk.json beside this class; their members are users by mobile. IM ids
 * are "user:klm_<user id>" and "group:klm_<group id>"; a group id in a path may be the number or
 * the part after ':' of the IM id (the app sends both).
 */
final class TalkCalls {

    private TalkCalls() {
    }

    /** One chat group. */
    private static final class Group {
        String id;
        String name;
        boolean isGap;
        String master;
        /** mobile -> new_message_alert, in joining order. */
        final Map<String, Boolean> members = new LinkedHashMap<String, Boolean>();
    }

    static void register(ShopServer server, final Store store) {
        final JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(
                TalkCalls.class.getResourceAsStream("seed-talk.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed-talk.json is not on the class path", e);
        }
        final String imPrefix = seed.get("im_prefix").getAsString();
        final String groupPrefix = seed.get("group_prefix").getAsString();
        final Map<String, Group> groups = new LinkedHashMap<String, Group>();
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            Group group = new Group();
            group.id = g.get("id").getAsString();
            group.name = g.get("name").getAsString();
            group.isGap = g.get("is_gap").getAsBoolean();
            group.master = g.get("master").getAsString();
            for (JsonElement m : g.getAsJsonArray("members")) {
                group.members.put(m.getAsString(), Boolean.FALSE);
            }
            groups.put(group.id, group);
        }
        /** user id -> IM token. */
        final Map<String, String> tokens = new HashMap<String, String>();
        /** IM token -> its user (guarded by tokens). */
        final Map<String, Store.User> owners = new HashMap<String, Store.User>();
        final SecureRandom random = new SecureRandom();
        registerSync(server, tokens, owners, groups, groupPrefix);

        // NetWorkFun.sendGetToken: GET /api/users/get_im_token -> {im_token}; the same token until
        // the chat account is registered anew.
        server.on("GET", "/api/users/get_im_token", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            synchronized (tokens) {
                String token = tokens.get(user.id);
                if (token == null) {
                    token = newToken(imPrefix + user.id, random);
                    tokens.put(user.id, token);
                    owners.put(token, user);
                }
                JsonObject r = new JsonObject();
                r.addProperty("im_token", token);
                r.addProperty("im_id", imPrefix + user.id);
                return Reply.ok(r);
            }
        });

        // NetWorkFun.sendRegiestToken: POST /api/users/register_chat_account -> a new token (the
        // old one no longer counts).
        server.on("POST", "/api/users/register_chat_account", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            synchronized (tokens) {
                String token = newToken(imPrefix + user.id, random);
                owners.remove(tokens.put(user.id, token));
                owners.put(token, user);
                JsonObject r = new JsonObject();
                r.addProperty("im_token", token);
                r.addProperty("im_id", imPrefix + user.id);
                return Reply.ok(r);
            }
        });

        // NetWorkFun.getGroupDetails: GET /api/chat_groups/{id} -> GroupChatDetails (im_id, name,
        // is_gap, members with user_id, nick_name, avatar_url, is_master, new_message_alert).
        server.on("GET", "/api/chat_groups/{id}", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Group group = groups.get(groupId(call.pathVar("id")));
            if (group == null) {
                return Reply.refuse("群不存在");
            }
            synchronized (group) {
                if (!group.members.containsKey(user.mobile)) {
                    return Reply.refuse("您不是该群成员");
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", Integer.parseInt(group.id));
                r.addProperty("im_id", groupPrefix + group.id);
                r.addProperty("name", group.name);
                r.addProperty("is_gap", group.isGap);
                JsonArray members = new JsonArray();
                for (Map.Entry<String, Boolean> m : group.members.entrySet()) {
                    Store.User member = store.user(m.getKey());
                    if (member == null) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("user_id", Integer.parseInt(member.id));
                    item.addProperty("nick_name", member.nickName);
                    item.addProperty("avatar_url", member.bigFace);
                    item.addProperty("is_master", member.mobile.equals(group.master));
                    item.addProperty("new_message_alert", m.getValue());
                    members.add(item);
                }
                r.add("members", members);
                return Reply.ok(r);
            }
        });

        // NetWorkFun.doesSelfInGroup: GET /api/chat_groups/{id}/is_member -> {is_member, is_gag}
        // for the user of the token (the app sends no user_id).
        server.on("GET", "/api/chat_groups/{id}/is_member", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Group group = groups.get(groupId(call.pathVar("id")));
            JsonObject r = new JsonObject();
            if (group == null) {
                r.addProperty("is_member", false);
                r.addProperty("is_gag", false);
                return Reply.ok(r);
            }
            synchronized (group) {
                boolean member = group.members.containsKey(user.mobile);
                r.addProperty("is_member", member);
                r.addProperty("is_gag", member && group.isGap && !user.mobile.equals(group.master));
                return Reply.ok(r);
            }
        });

        // NetWorkFun.modifyGroupSet: PUT /api/chat_groups/{id} (new_message_alert) -> the member's
        // setting as stored.
        server.on("PUT", "/api/chat_groups/{id}", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Group group = groups.get(groupId(call.pathVar("id")));
            if (group == null) {
                return Reply.refuse("群不存在");
            }
            String alert = call.text("new_message_alert");
            if (!"true".equals(alert) && !"false".equals(alert)) {
                return Reply.refuse("new_message_alert 应为 true 或 false");
            }
            synchronized (group) {
                if (!group.members.containsKey(user.mobile)) {
                    return Reply.refuse("您不是该群成员");
                }
                group.members.put(user.mobile, Boolean.valueOf(alert));
                JsonObject r = new JsonObject();
                r.addProperty("new_message_alert", Boolean.valueOf(alert));
                return Reply.ok(r);
            }
        });

        // NetWorkFun.sendGroupQuit: POST /api/chat_groups/{id}/quit -> the user leaves the group
        // (the master cannot leave while others remain).
        server.on("POST", "/api/chat_groups/{id}/quit", call -> {
            Store.User user = store.userByToken(call.token());
            if (user == null) {
                return Reply.notLoggedIn();
            }
            Group group = groups.get(groupId(call.pathVar("id")));
            if (group == null) {
                return Reply.refuse("群不存在");
            }
            synchronized (group) {
                if (!group.members.containsKey(user.mobile)) {
                    return Reply.refuse("您不是该群成员");
                }
                if (user.mobile.equals(group.master) && group.members.size() > 1) {
                    return Reply.refuse("群主不能退出");
                }
                group.members.remove(user.mobile);
                return Reply.ok(new JsonObject());
            }
        });
    }

    /**
     * The IM stand-in's own call (io.rong.imlib.RongIMClient, at connect and when the conversations
     * are listed): GET /im/sync (im_token) -> {groups, notices}: the chat groups the user of the IM
     * token has joined that it was not told of yet ({target_id, name}), and the user's order
     * notices made since the last call (Notices).
     */
    private static void registerSync(ShopServer server, Map<String, String> tokens, Map<String, Store.User> owners,
            Map<String, Group> groups, String groupPrefix) {
        /** mobile -> ids of the groups the user's device was told of. */
        final Map<String, java.util.Set<String>> told = new HashMap<String, java.util.Set<String>>();
        server.on("GET", "/im/sync", call -> {
            Store.User user;
            synchronized (tokens) {
                user = owners.get(call.text("im_token"));
            }
            if (user == null) {
                return Reply.refuse("401", "IM token is not valid");
            }
            JsonArray joined = new JsonArray();
            synchronized (told) {
                java.util.Set<String> seen = told.computeIfAbsent(user.mobile, k -> new java.util.HashSet<String>());
                for (Group group : groups.values()) {
                    synchronized (group) {
                        if (group.members.containsKey(user.mobile) && seen.add(group.id)) {
                            JsonObject g = new JsonObject();
                            g.addProperty("target_id", groupPrefix + group.id);
                            g.addProperty("name", group.name);
                            joined.add(g);
                        }
                    }
                }
            }
            JsonArray notices = new JsonArray();
            for (JsonObject n : server.notices.take(user.mobile)) {
                notices.add(n);
            }
            JsonObject r = new JsonObject();
            r.add("groups", joined);
            r.add("notices", notices);
            return Reply.ok(r);
        });
    }

    private static String newToken(String imId, SecureRandom random) {
        return imId + "|" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** "12", "klm_12" or "group:klm_12" -> "12". */
    private static String groupId(String pathId) {
        String id = pathId == null ? "" : pathId;
        id = id.substring(id.lastIndexOf(':') + 1);
        return id.substring(id.lastIndexOf('_') + 1);
    }
}
