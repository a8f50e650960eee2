// Backend stand-in: web pages, app update, reports and sharing.
package backend;

import com.google.gson.JsonObject;

import backend.BackendServer.Refusal;

import java.nio.charset.StandardCharsets;

import static backend.HomeEndpoints.text;

/** Tables: versions {version, content (release notes), forceUpdate ("1" forced)}; complaints {pin, targetType, targetId, reportType, content, images}. */
final class MiscEndpoints {

    private MiscEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // app update: the newest release, and whether the app's version isn't below it
        server.on("platform/version/check", (p, s) -> {
            JsonObject newest = newest(store);
            String base = "http://" + p.host + "/";
            JsonObject config = new JsonObject();
            config.addProperty("domain", base);
            config.addProperty("downLoadUrl", base + "download/yetan-" + text(newest, "version") + ".apk");
            config.addProperty("forceUpdate", text(newest, "forceUpdate"));
            JsonObject release = new JsonObject();
            release.add("version", newest.get("version"));
            release.add("content", newest.get("content"));
            release.addProperty("config", config.toString());
            JsonObject answer = new JsonObject();
            answer.addProperty("newest", !below(p.need("version", "请输入版本号"), text(newest, "version")));
            answer.add("newestVer", release);
            return answer;
        });
        // the newest release's package (no build of the app here: a placeholder body naming it)
        server.files("download/", name -> name.equals("yetan-" + text(newest(store), "version") + ".apk")
                ? ("yetan " + text(newest(store), "version")).getBytes(StandardCharsets.UTF_8) : null);
        server.signed("platform/feedback/invoke", (p, s) -> {
            JsonObject row = p.json.deepCopy();
            row.addProperty("pin", text(s.user, "pin"));
            store.table("complaints").add(row);
            return true;
        });
        server.signed("sns/share/invoke", (p, s) -> {
            JsonObject friend = store.find("users", "pin", p.need("pin", "选择的好友pin为空"));
            JsonObject bar = store.find("bars", "id", p.str("targetId"));
            if (friend == null || bar == null) throw Refusal.fail("分享对象不存在");
            ImRelay.sendMessage(text(s.user, "accid"), text(friend, "accid"), "P2P", "text",
                    "分享了一个酒吧：" + text(bar, "name") + "，" + text(bar, "address"), null);
            return true;
        });
    }

    private static JsonObject newest(Store store) {
        JsonObject newest = null;
        for (JsonObject row : store.table("versions")) {
            if (newest == null || below(text(newest, "version"), text(row, "version"))) newest = row;
        }
        return newest;
    }

    /** True when version a is below b, their dotted numbers compared in turn ("1.9" is below "1.10"). */
    static boolean below(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d < 0;
        }
        return false;
    }
}
