package com.calretix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The start path's calls: version check (VersionCheck) and the splash ad list (getCartoon). */
final class AppCalls {

    private AppCalls() {
    }

    static void register(ShopServer server, final Store store) {
        // NetWorkFun.VersionCheck: GET MALL/api/version-detect-for-app
        // (system, version, fromip, hot_version_num). The app parses the whole reply into
        // MVersionCheck, so its fields stand at the top level as well as in data.
        server.on("GET", "/api/version-detect-for-app", call -> {
            JsonObject v = store.seed.getAsJsonObject("version");
            String client = call.text("version");
            String upgrade = "0";
            if (!client.isEmpty()) {
                if (compareVersions(client, v.get("min_supported").getAsString()) < 0) {
                    upgrade = "2";
                } else if (compareVersions(client, v.get("latest").getAsString()) < 0) {
                    upgrade = "1";
                }
            }
            String hotNum = v.get("hot_update_version_num").getAsString();
            JsonObject check = new JsonObject();
            check.addProperty("upgrade", upgrade);
            check.addProperty("version", v.get("latest").getAsString());
            check.addProperty("description", v.get("description").getAsString());
            check.addProperty("download", upgrade.equals("0") ? "" : v.get("download").getAsString());
            // A patch is offered only when the seed has one newer than the client's.
            boolean patch = !hotNum.isEmpty() && compareVersions(call.text("hot_version_num"), hotNum) < 0;
            check.addProperty("hot_update_url", patch ? v.get("hot_update_url").getAsString() : "");
            check.addProperty("hot_update_version_num", patch ? hotNum : call.text("hot_version_num"));
            return Reply.ok(check).alsoAtTop(check);
        });

        // NetWorkFun.getCartoon: GET /api/home/cartoon -> MCartoon {is_cartoon, cartoon_urls}.
        server.on("GET", "/api/home/cartoon", call -> {
            JsonObject seed = store.seed.getAsJsonObject("cartoon");
            JsonArray urls = seed.get("enabled").getAsBoolean() ? seed.getAsJsonArray("urls") : new JsonArray();
            JsonObject cartoon = new JsonObject();
            cartoon.addProperty("is_cartoon", urls.size() > 0);
            cartoon.add("cartoon_urls", urls);
            return Reply.ok(cartoon);
        });
    }

    /** Compares dotted versions by number ("1.2" < "1.10"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
