// Backend stand-in: tables (拼桌) and their voice rooms.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer.Refusal;
import backend.BackendServer.Session;

/**
 * A table ("pieceTables") is published by its host's order (the table's id is that order's id) and
 * listed once that order is paid; "pieceMembers" holds the join requests (status apply, agreed,
 * joined, refused, kicked), each with its own order to pay. Every table has a chat room on the IM relay.
 */
final class TableEndpoints {

    private static final int PAY_MINUTES = 15;

    private TableEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        for (JsonObject table : store.table("pieceTables")) {
            ImRelay.createChatRoom(text(table, "chatRoomId"), accid(store, text(table, "pin")), text(table, "roomName"));
        }

        server.on("platform/advert/pieceCarousel", (p, s) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject table : store.table("pieceTables")) {
                if ("open".equals(sync(store, table))) rows.add(0, item(store, table, 0, 0, null));
            }
            return rows.subList(0, Math.min(5, rows.size()));
        });
        server.on("order/order/tableList", (p, s) -> {
            double lat = num(p.json, "latitude");
            double lon = num(p.json, "longitude");
            double within = num(p.json, "distance");
            String barName = p.str("barName");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject table : store.table("pieceTables")) {
                String status = sync(store, table);
                JsonObject bar = store.find("bars", "id", text(table, "barId"));
                if (bar == null || !"open".equals(status) && !"complete".equals(status)) continue;
                if (!p.str("regionNo").isEmpty() && !p.str("regionNo").equals(text(bar, "regionNo"))) continue;
                if (!p.str("barType").isEmpty() && !p.str("barType").equals(text(bar, "type"))) continue;
                if (!barName.isEmpty() && !text(bar, "name").contains(barName)) continue;
                JsonObject row = item(store, table, lat, lon, null);
                if (within > 0 && num(row, "distance") > within) continue;
                rows.add(row);
            }
            String sort = p.str("sort");
            Comparator<JsonObject> order;
            if ("memberCount".equals(sort)) {
                order = Comparator.comparingInt(r -> r.getAsJsonArray("pins").size());
            } else if ("distance".equals(sort)) {
                order = Comparator.comparingDouble(r -> num(r, "distance"));
            } else if ("APPOINTTIME".equals(sort)) {
                order = Comparator.comparing(r -> text(r, "consumeDate"));
            } else {
                order = Comparator.comparing(r -> text(r, "createTime"));
            }
            boolean asc = "ASC".equals(p.str("orderType")) || p.str("orderType").isEmpty() && "APPOINTTIME".equals(sort);
            rows.sort(asc ? order : order.reversed());
            return Store.page(rows, p.num("page", 0), p.num("size", 20));
        });

        server.on("platform/advert/text", (p, s) -> {
            JsonObject a = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject row : store.table("declarations")) list.add(row);
            a.add("list", list);
            return a;
        });
        server.signed("order/order/preReleaseTable", (p, s) -> price(store, s, p.json, free(store, p.json)));
        server.signed("order/order/releaseTable", (p, s) -> {
            JsonObject seat = free(store, p.json);
            JsonObject price = price(store, s, p.json, seat);
            if (p.str("roomName").isEmpty() || p.str("manifesto").isEmpty()) throw Refusal.fail("请填写房间名称和宣言");
            if (p.num("peopleNum", 0) < 2) throw Refusal.fail("拼桌人数最少两人");
            JsonObject bar = store.find("bars", "id", p.str("barId"));
            JsonObject order = order(store, s, bar, num(price, "lastAmount"));
            for (String key : new String[]{"totalAmount", "couponsPrice", "couponsUserId"}) order.add(key, price.get(key));
            order.add("seatId", seat.get("id"));
            order.add("seatName", seat.get("seatName"));
            order.addProperty("date", p.str("seatTime"));
            order.addProperty("packageName", p.str("packageName"));
            JsonObject mine = store.find("userCoupons", "id", text(price, "couponsUserId"));
            if (mine != null) mine.addProperty("status", "used");

            JsonObject table = new JsonObject();
            table.add("id", order.get("id"));
            table.addProperty("chatRoomId", store.newId());
            table.addProperty("pin", text(s.user, "pin"));
            table.addProperty("status", "unpaid");
            table.addProperty("barId", p.str("barId"));
            table.add("seatId", seat.get("id"));
            table.add("seatName", seat.get("seatName"));
            table.addProperty("seatTime", p.str("seatTime"));
            table.addProperty("packageName", p.str("packageName"));
            table.add("price", price.get("totalAmount"));
            for (String key : new String[]{"roomName", "manifesto", "peopleNum", "permission", "payType"}) {
                table.addProperty(key, p.str(key));
            }
            JsonObject condition = object(p.json, "condition");
            for (String key : new String[]{"sex", "ageRange", "ageStart", "ageEnd"}) table.addProperty(key, text(condition, key));
            table.addProperty("createTime", now(0));
            table.addProperty("updateTime", now(0));
            store.table("pieceTables").add(table);
            ImRelay.createChatRoom(text(table, "chatRoomId"), text(s.user, "accid"), text(table, "roomName"));
            JsonObject a = price.deepCopy();
            a.add("id", order.get("id"));
            return a;
        });

        server.on("order/order/tableInfo", (p, s) -> {
            JsonObject table = live(store, p.str("tableId"));
            JsonObject a = new JsonObject();
            a.add("id", table.get("id"));
            a.add("chatRoomId", table.get("chatRoomId"));
            a.add("pin", table.get("pin"));
            a.addProperty("isComplete", "complete".equals(text(table, "status")) ? 1 : 0);
            a.add("condition", condition(table));
            JsonArray pins = new JsonArray();
            for (String pin : members(store, table)) pins.add(user(store, pin));
            a.add("pins", pins);
            return a;
        });
        server.on("order/order/tableDetail", (p, s) -> {
            JsonObject table = table(store, p.str("tableId"));
            JsonObject a = user(store, text(table, "pin"));
            JsonObject host = store.find("users", "pin", text(table, "pin"));
            a.add("sign", host.get("sign"));
            a.addProperty("isRealIconVerify", 2);
            for (String key : new String[]{"manifesto", "payType", "createTime", "seatName", "packageName"}) a.add(key, table.get(key));
            a.addProperty("peopleNum", (int) num(table, "peopleNum"));
            a.addProperty("lastAmount", share(table));
            a.add("condition", condition(table));
            a.addProperty("barName", text(store.find("bars", "id", text(table, "barId")), "name"));
            return a;
        });
        server.signed("order/order/applyAmount", (p, s) -> {
            JsonObject table = live(store, p.str("tableId"));
            JsonObject a = new JsonObject();
            a.add("id", table.get("id"));
            a.addProperty("amount", amount(table));
            return a;
        });

        server.signed("order/order/apply", (p, s) -> {
            JsonObject table = live(store, p.str("tableId"));
            String pin = text(s.user, "pin");
            if ("complete".equals(text(table, "status"))) throw Refusal.fail("拼桌已完成，你无法加入拼桌");
            if (members(store, table).contains(pin)) throw Refusal.fail("您已经在拼桌上");
            if (members(store, table).size() >= num(table, "peopleNum")) throw Refusal.fail("拼桌人数已满，你无法加入拼桌");
            boolean approval = "YES".equals(text(table, "permission"));
            if (!approval && !fits(s.user, table)) throw Refusal.fail("您不符合拼桌的设置条件");
            for (JsonObject m : store.table("pieceMembers")) {
                if (text(m, "tableId").equals(text(table, "id")) && pin.equals(text(m, "pin"))
                        && ("apply".equals(text(m, "status")) || "agreed".equals(text(m, "status")))) {
                    store.table("pieceMembers").remove(m);
                    JsonObject old = store.find("orders", "id", text(m, "orderPayId"));
                    if (old != null && "Wait".equals(text(old, "payStatus"))) old.addProperty("payStatus", "Cancle");
                    break;
                }
            }
            JsonObject order = order(store, s, store.find("bars", "id", text(table, "barId")), amount(table));
            order.add("seatName", table.get("seatName"));
            order.add("tableId", table.get("id"));
            JsonObject member = new JsonObject();
            member.add("tableId", table.get("id"));
            member.addProperty("pin", pin);
            member.add("orderPayId", order.get("id"));
            member.addProperty("status", approval ? "apply" : "agreed");
            store.table("pieceMembers").add(member);
            if (approval) {
                notify(store, text(table, "pin"), tableMessage("apply", table, member, text(s.user, "nickName") + " 申请加入拼桌"));
            } else {
                joined(store, table, member);
            }
            JsonObject a = new JsonObject();
            a.add("id", order.get("id"));
            a.addProperty("amount", amount(table));
            return a;
        });
        server.signed("order/order/agreeApply", (p, s) -> {
            JsonObject member = request(store, s, p.str("orderPayId"));
            JsonObject table = table(store, text(member, "tableId"));
            if ("complete".equals(text(table, "status"))) throw Refusal.fail("当前拼桌已完成");
            if (members(store, table).size() >= num(table, "peopleNum")) throw Refusal.fail("当前桌子位置已满");
            member.addProperty("status", "agreed");
            if (!joined(store, table, member)) {
                notify(store, text(member, "pin"), tableMessage("agreeToPay", table, member, "房主已同意你的拼桌申请，请支付拼桌费用"));
            }
            return true;
        });
        server.signed("order/order/rejectApply", (p, s) -> {
            JsonObject member = request(store, s, p.str("orderPayId"));
            member.addProperty("status", "refused");
            JsonObject order = store.find("orders", "id", text(member, "orderPayId"));
            if (order != null) order.addProperty("payStatus", "Cancle");
            return true;
        });

        server.signed("order/order/completeTable", (p, s) -> {
            JsonObject table = hosted(store, s, live(store, p.str("tableId")));
            if ("complete".equals(text(table, "status"))) throw Refusal.fail("你已完成了拼桌，不能再次完成拼桌");
            change(table, "complete", "completeTable");
            return true;
        });
        server.signed("order/order/cancelReleaseTable", (p, s) -> {
            JsonObject table = hosted(store, s, live(store, store.find("pieceTables", "chatRoomId", p.str("roomId"))));
            if ("complete".equals(text(table, "status"))) throw Refusal.fail("你已完成了拼桌，不能取消拼桌了");
            change(table, "cancel", "cancelTable");
            return true;
        });
        server.signed("order/order/kickApply", (p, s) -> {
            JsonObject table = hosted(store, s, live(store, p.str("tableId")));
            if ("complete".equals(text(table, "status"))) throw Refusal.fail("拼桌已完成，不能移除成员");
            if (p.str("pin").equals(text(table, "pin"))) throw Refusal.fail("不能移除房主");
            JsonObject member = membership(store, table, p.str("pin"));
            if (member == null) throw Refusal.fail("该用户不在拼桌上");
            member.addProperty("status", "kicked");
            table.addProperty("updateTime", now(0));
            ImRelay.sendChatRoomMessage(text(table, "chatRoomId"), "system", "{\"type\":\"kickUser\",\"data\":{\"pin\":\"" + p.str("pin") + "\"}}");
            return true;
        });

        server.signed("order/order/myTableOrderList", (p, s) -> list(store, s, p, false));
        server.signed("order/order/orderHistoryList", (p, s) -> list(store, s, p, true));
        server.signed("order/order/overTableInfo", (p, s) -> {
            JsonObject table = table(store, p.str("tableId"));
            if (!mine(store, table, text(s.user, "pin"))) throw Refusal.fail("拼桌不存在");
            return item(store, table, 0, 0, text(s.user, "pin"));
        });
    }

    // ---- tables

    /** The table's status after the payments made since: an unpaid host order, once paid, opens it. */
    private static String sync(Store store, JsonObject table) {
        if ("unpaid".equals(text(table, "status"))) {
            JsonObject order = store.find("orders", "id", text(table, "id"));
            if (order != null && "Success".equals(text(order, "payStatus"))) table.addProperty("status", "open");
        }
        for (JsonObject m : store.table("pieceMembers")) {
            if (text(m, "tableId").equals(text(table, "id")) && "agreed".equals(text(m, "status"))) joined(store, table, m);
        }
        return text(table, "status");
    }

    private static JsonObject table(Store store, String id) {
        JsonObject table = store.find("pieceTables", "id", id);
        if (table == null) throw Refusal.fail("拼桌已解散");
        sync(store, table);
        return table;
    }

    /** An open or completed table; a refusal for one cancelled or not yet paid. */
    private static JsonObject live(Store store, String id) {
        return live(store, store.find("pieceTables", "id", id));
    }

    private static JsonObject live(Store store, JsonObject table) {
        if (table == null || "cancel".equals(sync(store, table)) || "unpaid".equals(text(table, "status"))) {
            throw Refusal.fail("拼桌已解散");
        }
        return table;
    }

    private static JsonObject hosted(Store store, Session s, JsonObject table) {
        if (!text(s.user, "pin").equals(text(table, "pin"))) throw Refusal.fail("只有房主可以操作");
        return table;
    }

    private static void change(JsonObject table, String status, String roomMessage) {
        table.addProperty("status", status);
        table.addProperty("updateTime", now(0));
        ImRelay.sendChatRoomMessage(text(table, "chatRoomId"), "system", "{\"type\":\"" + roomMessage + "\",\"data\":{}}");
    }

    /** The host, then the members who joined, by pin. */
    private static List<String> members(Store store, JsonObject table) {
        List<String> pins = new ArrayList<>();
        pins.add(text(table, "pin"));
        for (JsonObject m : store.table("pieceMembers")) {
            if (text(m, "tableId").equals(text(table, "id")) && "joined".equals(text(m, "status"))) pins.add(text(m, "pin"));
        }
        return pins;
    }

    private static JsonObject membership(Store store, JsonObject table, String pin) {
        for (JsonObject m : store.table("pieceMembers")) {
            if (text(m, "tableId").equals(text(table, "id")) && pin.equals(text(m, "pin")) && "joined".equals(text(m, "status"))) return m;
        }
        return null;
    }

    /** An agreed request joins once its share is paid (or there is none to pay); the room is told. */
    private static boolean joined(Store store, JsonObject table, JsonObject member) {
        JsonObject order = store.find("orders", "id", text(member, "orderPayId"));
        if (order != null && num(order, "lastAmount") > 0 && !"Success".equals(text(order, "payStatus"))) return false;
        if (order != null && "Wait".equals(text(order, "payStatus"))) order.addProperty("payStatus", "Success");
        member.addProperty("status", "joined");
        table.addProperty("updateTime", now(0));
        ImRelay.sendChatRoomMessage(text(table, "chatRoomId"), "system", "{\"type\":\"joinTable\",\"data\":{\"pin\":\"" + text(member, "pin") + "\"}}");
        return true;
    }

    /** A pending join request of a table the caller hosts. */
    private static JsonObject request(Store store, Session s, String orderPayId) {
        JsonObject member = store.find("pieceMembers", "orderPayId", orderPayId);
        if (member == null || !"apply".equals(text(member, "status"))) throw Refusal.fail("该申请已处理");
        hosted(store, s, live(store, text(member, "tableId")));
        return member;
    }

    private static boolean mine(Store store, JsonObject table, String pin) {
        if (pin.equals(text(table, "pin"))) return true;
        for (JsonObject m : store.table("pieceMembers")) {
            if (text(m, "tableId").equals(text(table, "id")) && pin.equals(text(m, "pin"))
                    && ("joined".equals(text(m, "status")) || "kicked".equals(text(m, "status")))) {
                return true;
            }
        }
        return false;
    }

    /** My tables, current (open or completed, not yet consumed) or past (cancelled or consumed). */
    private static Object list(Store store, Session s, BackendServer.Params p, boolean past) {
        String pin = text(s.user, "pin");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject table : store.table("pieceTables")) {
            String status = sync(store, table);
            if ("unpaid".equals(status) || !mine(store, table, pin)) continue;
            boolean over = "cancel".equals(status) || "YES".equals(text(table, "consumeStatus"))
                    || membership(store, table, pin) == null && !pin.equals(text(table, "pin"));
            if (over == past) rows.add(0, item(store, table, 0, 0, pin));
        }
        JsonObject a = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.page(rows, p.num("page", 0), p.num("size", 20))) list.add(row);
        a.add("list", list);
        return a;
    }

    /** A TableItemBean; with a viewer, lastAmount is what the viewer pays. */
    private static JsonObject item(Store store, JsonObject table, double lat, double lon, String viewer) {
        JsonObject bar = store.find("bars", "id", text(table, "barId"));
        JsonObject a = new JsonObject();
        for (String key : new String[]{"id", "chatRoomId", "seatName", "packageName", "createTime", "updateTime"}) a.add(key, table.get(key));
        a.addProperty("consumeDate", text(table, "seatTime"));
        a.addProperty("consumeStatus", "YES".equals(text(table, "consumeStatus")) ? "YES" : "NO");
        a.addProperty("barName", text(bar, "name"));
        a.addProperty("icon", text(bar, "icon"));
        a.addProperty("distance", bar == null || lat == 0 && lon == 0 ? 0
                : Math.round(Store.distance(lat, lon, num(bar, "latitude"), num(bar, "longitude"))));
        double paid = share(table);
        if (viewer != null && !viewer.equals(text(table, "pin"))) paid = amount(table);
        a.addProperty("lastAmount", paid);
        JsonObject condition = condition(table);
        condition.add("crInitName", table.get("roomName"));
        condition.add("crInitDeclare", table.get("manifesto"));
        a.add("condition", condition);
        JsonArray pins = new JsonArray();
        for (String pin : members(store, table)) {
            JsonObject u = user(store, pin);
            JsonObject row = new JsonObject();
            row.add("nickName", u.get("nickName"));
            row.add("icon", u.get("icon"));
            pins.add(row);
        }
        a.add("pins", pins);
        return a;
    }

    /** The conditions in the forms the screens read: isSex/sex, isAge/minAge/maxAge, ageRange, payMethod, isAgree. */
    private static JsonObject condition(JsonObject table) {
        JsonObject c = new JsonObject();
        int sex = (int) num(table, "sex");
        boolean ranged = "2".equals(text(table, "ageRange"));
        c.addProperty("pieceNum", (int) num(table, "peopleNum"));
        c.addProperty("isAgree", "YES".equals(text(table, "permission")) ? 1 : 2);
        c.addProperty("isSex", sex == 1 || sex == 2 ? 1 : 2);
        c.addProperty("sex", sex == 1 || sex == 2 ? sex : 0);
        c.addProperty("isAge", ranged ? 2 : 1);
        c.addProperty("ageRange", ranged ? 2 : 1);
        for (String[] key : new String[][]{{"minAge", "ageStart"}, {"maxAge", "ageEnd"}}) {
            c.addProperty(key[0], ranged ? (int) num(table, key[1]) : 0);
            c.addProperty(key[1], ranged ? (int) num(table, key[1]) : 0);
        }
        c.addProperty("payMethod", "ALL".equals(text(table, "payType")) ? 2 : 1);
        return c;
    }

    private static boolean fits(JsonObject user, JsonObject table) {
        int sex = (int) num(table, "sex");
        if ((sex == 1 || sex == 2) && num(user, "sexType") != sex) return false;
        if (!"2".equals(text(table, "ageRange"))) return true;
        int age = age(text(user, "birthday"));
        return age >= num(table, "ageStart") && age <= num(table, "ageEnd");
    }

    /** What the host pays: the whole package, or a share of it when AA. */
    private static double share(JsonObject table) {
        double price = num(table, "price");
        return "ALL".equals(text(table, "payType")) ? price : round(price / Math.max(1, num(table, "peopleNum")));
    }

    /** What a member pays to join: a share when AA, nothing when the host pays. */
    private static double amount(JsonObject table) {
        return "ALL".equals(text(table, "payType")) ? 0 : share(table);
    }

    // ---- publishing

    /** The chosen seat, free on the chosen day. */
    private static JsonObject free(Store store, JsonObject params) {
        JsonObject seat = store.find("seats", "id", text(params, "seatId"));
        if (seat == null || !text(seat, "barId").equals(text(params, "barId"))) throw Refusal.fail("请选择座位和套餐");
        if (seat.has("status") && num(seat, "status") != 1) throw new Refusal("preserve.error", "该座位已被预定");
        for (JsonObject order : store.table("orders")) {
            String status = text(order, "payStatus");
            if (text(seat, "id").equals(text(order, "seatId")) && text(params, "seatTime").equals(text(order, "date"))
                    && ("Wait".equals(status) || "Success".equals(status))) {
                throw new Refusal("preserve.error", "该座位已被预定");
            }
        }
        return seat;
    }

    /** The package's price (the number after "：" in its name, else the seat type's), the host's part and a coupon. */
    private static JsonObject price(Store store, Session s, JsonObject params, JsonObject seat) {
        JsonObject type = store.find("seatTypes", "id", text(seat, "seatTypeId"));
        String pack = text(params, "packageName");
        double total = num(type, "price");
        if (pack.contains("：")) {
            try {
                total = Double.parseDouble(pack.substring(pack.lastIndexOf('：') + 1).trim());
            } catch (NumberFormatException e) {
                // a package without a price keeps the seat type's
            }
        }
        JsonObject table = new JsonObject();
        table.addProperty("price", total);
        table.addProperty("payType", text(params, "payType"));
        table.addProperty("peopleNum", text(params, "peopleNum"));
        double due = text(params, "payType").isEmpty() ? total : share(table);
        JsonObject chosen = null;
        double off = 0;
        if (!"false".equals(text(params, "isChooseCoupons"))) {
            for (JsonObject mine : store.table("userCoupons")) {
                JsonObject coupon = store.find("coupons", "id", text(mine, "couponsId"));
                if (coupon == null || !text(mine, "pin").equals(text(s.user, "pin")) || !"unused".equals(text(mine, "status"))) continue;
                if (!text(coupon, "barId").isEmpty() && !text(coupon, "barId").equals(text(params, "barId"))) continue;
                if (num(coupon, "enoughPrice") > due) continue;
                boolean asked = text(mine, "id").equals(text(params, "couponsUserId"));
                if (asked || text(params, "couponsUserId").isEmpty() && num(coupon, "price") > off) {
                    chosen = mine;
                    off = Math.min(due, num(coupon, "price"));
                    if (asked) break;
                }
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("totalAmount", due);
        a.addProperty("couponsPrice", off);
        a.addProperty("lastAmount", String.valueOf(round(due - off)));
        a.addProperty("couponsUserId", chosen == null ? "" : text(chosen, "id"));
        return a;
    }

    /** A table order of the caller, waiting for its payment. */
    private static JsonObject order(Store store, Session s, JsonObject bar, double amount) {
        JsonObject order = new JsonObject();
        String id = store.newId();
        order.addProperty("id", id);
        order.addProperty("orderId", id);
        order.addProperty("orderNumber", "YT" + System.currentTimeMillis() + id);
        order.addProperty("pin", text(s.user, "pin"));
        order.addProperty("type", "table");
        order.addProperty("barId", text(bar, "id"));
        order.addProperty("barName", text(bar, "name"));
        order.addProperty("icon", text(bar, "icon"));
        order.addProperty("payStatus", "Wait");
        order.addProperty("createTime", now(0));
        order.addProperty("overTime", now(PAY_MINUTES));
        order.addProperty("totalAmount", amount);
        order.addProperty("oldPrice", amount);
        order.addProperty("couponsPrice", 0);
        order.addProperty("lastAmount", amount);
        store.table("orders").add(order);
        return order;
    }

    // ---- messages and users

    private static JsonObject tableMessage(String type, JsonObject table, JsonObject member, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.add("orderPayId", member.get("orderPayId"));
        m.add("roomId", table.get("chatRoomId"));
        m.add("orderId", table.get("id"));
        m.add("roomName", table.get("roomName"));
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("content", content);
        m.add("pin", member.get("pin"));
        m.addProperty("amount", amount(table));
        return m;
    }

    /** A "tables" custom notification to the user's app. */
    private static void notify(Store store, String pin, JsonObject message) {
        BackendServer.notice(accid(store, pin), "tables", message);
    }

    private static String accid(Store store, String pin) {
        return text(store.find("users", "pin", pin), "accid");
    }

    /** A user as UserSelfBean reads one. */
    private static JsonObject user(Store store, String pin) {
        JsonObject user = store.find("users", "pin", pin);
        JsonObject a = new JsonObject();
        a.addProperty("pin", pin);
        if (user == null) return a;
        for (String key : new String[]{"nickName", "icon", "sexType", "birthday", "userLevel"}) a.add(key, user.get(key));
        a.addProperty("age", age(text(user, "birthday")));
        return a;
    }

    private static int age(String birthday) {
        if (birthday.length() < 10) return 0;
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        String today = String.format(Locale.ROOT, "%02d-%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        return birthday.substring(5, 10).compareTo(today) > 0 ? age - 1 : age;
    }

    // ---- values

    private static String now(int plusMinutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + plusMinutes * 60000L));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JsonObject object(JsonObject json, String key) {
        JsonElement e = json.get(key);
        if (e != null && e.isJsonPrimitive()) e = new JsonParser().parse(e.getAsString());
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json == null ? null : json.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject json, String key) {
        String v = text(json, key);
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
