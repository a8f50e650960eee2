// Backend stand-in: web pages, app update, reports and sharing.
package backend;

import com.google.gson.JsonObject;

import backend.BackendServer.Refusal;

import static backend.HomeEndpoints.text;

/** Tables: complaints {pin, targetType, targetId, reportType, content, images}. */
final class MiscEndpoints {

    private MiscEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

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
}
