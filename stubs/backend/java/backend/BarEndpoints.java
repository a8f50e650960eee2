// Backend stand-in: bars, seat booking, the home coupons and asking friends to pay (orders and payments: OrderEndpoints).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer.Refusal;

import static backend.HomeEndpoints.number;
import static backend.HomeEndpoints.object;
import static backend.HomeEndpoints.text;

final class BarEndpoints {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private BarEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        server.on("platform/bar/find", (p, s) -> {
            JsonObject bar = bar(store, p.str("barId"));
            JsonObject info = info(store, bar);
            JsonObject b = new JsonObject();
            for (String key : new String[]{"id", "name", "icon", "score", "address"}) b.add(key, bar.get(key));
            b.add("cpa", bar.get("perCapita"));
            b.add("contract", bar.get("phone"));
            b.addProperty("location", bar.get("latitude").getAsString() + "," + bar.get("longitude").getAsString());
            JsonArray tags = new JsonArray();
            for (JsonElement id : bar.getAsJsonArray("tags")) {
                JsonObject tag = store.find("tags", "id", id.getAsString());
                if (tag != null) tags.add(tag.get("name"));
            }
            b.add("tags", tags);
            for (String key : new String[]{"startOpenTime", "endOpenTime", "describe", "freeOrder", "seatCancel", "salesCount"}) {
                if (info.has(key)) b.add(key, info.get(key));
            }
            b.add("resInfoList", info.has("res") ? info.get("res") : new JsonArray());
            b.add("actList", json(rows(store, "barActivities", "barId", text(bar, "id"))));
            List<JsonObject> evals = rows(store, "evaluations", "barId", text(bar, "id"));
            b.addProperty("hotValue", evals.size());
            JsonObject detail = new JsonObject();
            detail.add("barInfo", b);
            if (!evals.isEmpty()) {
                JsonObject e = evaluation(store, evals.get(evals.size() - 1));
                e.add("lastEvalText", e.get("content"));
                detail.add("lastEval", e);
            }
            JsonObject title = booking(store, text(bar, "id"), day(0));
            JsonArray days = new JsonArray();
            for (int i = 0; i < 7; i++) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, i);
                JsonObject d = new JsonObject();
                d.addProperty("year", String.valueOf(c.get(Calendar.YEAR)));
                d.addProperty("date", new SimpleDateFormat("MM-dd", Locale.CHINA).format(c.getTime()));
                d.addProperty("weekStr", i == 0 ? "今天" : i == 1 ? "明天" : WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
                days.add(d);
            }
            title.add("title", days);
            detail.add("bookingTitle", title);
            return detail;
        });
        server.on("platform/bar/queryBookingList", (p, s) -> booking(store, bar(store, p.str("barId")).get("id").getAsString(), p.str("date")));
        server.on("platform/bar/queryBookingDetail", (p, s) -> {
            List<JsonObject> seats = new ArrayList<>();
            for (JsonObject seat : rows(store, "seats", "seatTypeId", p.str("seatTypeId"))) {
                JsonObject row = new JsonObject();
                row.add("seatId", seat.get("id"));
                row.add("seatName", seat.get("seatName"));
                row.add("barId", seat.get("barId"));
                row.addProperty("status", free(store, seat, p.str("date")) ? 1 : 2);
                seats.add(row);
            }
            return seats;
        });
        server.on("platform/bar/queryBarLayout", (p, s) -> {
            JsonObject info = info(store, bar(store, p.str("barId")));
            JsonObject layout = new JsonObject();
            layout.add("list", info.has("layout") ? info.get("layout") : new JsonArray());
            return layout;
        });
        server.on("platform/eval/query", (p, s) -> {
            boolean img = "YES".equals(p.str("isHaveImg"));
            boolean low = "YES".equals(p.str("isLowerScore"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : rows(store, "evaluations", "barId", p.str("barId"))) {
                if (img && e.getAsJsonArray("resList").size() == 0) continue;
                if (low && e.get("score").getAsDouble() >= 3) continue;
                list.add(0, evaluation(store, e));
            }
            JsonObject page = object(p.json, "pageInfo");
            JsonObject answer = new JsonObject();
            answer.addProperty("totalCount", list.size());
            answer.add("list", json(Store.page(list, (int) number(page, "page"), page.has("size") ? (int) number(page, "size") : 20)));
            return answer;
        });
        server.on("order/coupons/isOpen", (p, s) -> store.table("couponActivity").get(0));
        server.signed("order/couponsUser/list", (p, s) -> {
            JsonArray usable = new JsonArray();
            JsonArray expiring = new JsonArray();
            long soon = System.currentTimeMillis() + 3 * 24 * 3600 * 1000L;
            for (JsonObject uc : rows(store, "userCoupons", "pin", text(s.user, "pin"))) {
                JsonObject c = store.find("coupons", "id", text(uc, "couponsId"));
                if (!"unused".equals(text(uc, "status")) || time(text(c, "endTime")) < System.currentTimeMillis()) continue;
                JsonObject item = c.deepCopy();
                item.add("id", uc.get("id"));
                item.add("pin", uc.get("pin"));
                item.add("createTime", uc.get("createTime"));
                JsonObject bar = store.find("bars", "id", text(c, "barId"));
                item.addProperty("platform", bar == null ? "YES" : "NO");
                if (bar != null) item.add("barName", bar.get("name"));
                usable.add(item);
                if (time(text(c, "endTime")) < soon) expiring.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("couponsInfos", usable);
            answer.add("expireCouponsInfos", expiring);
            return answer;
        });
        server.on("order/coupons/couponsPlatList", (p, s) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : rows(store, "coupons", "barId", "")) {
                JsonObject item = c.deepCopy();
                item.addProperty("have", s != null && claimed(store, s, text(c, "id")) ? 1 : 2);
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", json(Store.page(list, p.num("page", 0), p.num("size", 20))));
            return answer;
        });

        server.signed("order/order/preReserveTable", (p, s) -> price(store, p, s));
        server.signed("order/order/reserveTable", (p, s) -> {
            JsonObject price = price(store, p, s);
            JsonObject seat = store.find("seats", "id", p.str("seatId"));
            JsonObject bar = bar(store, text(seat, "barId"));
            String into = p.need("intoTime", "请选择到店时间");
            JsonObject order = new JsonObject();
            String id = store.newId();
            order.addProperty("id", id);
            order.addProperty("orderId", id);
            order.addProperty("orderNumber", "YT" + System.currentTimeMillis());
            order.add("pin", s.user.get("pin"));
            order.addProperty("type", "reserve");
            order.addProperty("payStatus", "Wait");
            order.add("barId", bar.get("id"));
            order.add("barName", bar.get("name"));
            order.add("icon", bar.get("icon"));
            order.add("seatId", seat.get("id"));
            order.add("seatName", seat.get("seatName"));
            order.addProperty("date", into.substring(0, 10));
            order.addProperty("seatTime", into.length() > 10 ? into + ":00" : into + " 00:00:00");
            String pack = p.str("packageName");
            order.addProperty("packageName", pack.isEmpty() ? "自由组合" : pack);
            order.addProperty("packageNamePre", pack.isEmpty() ? "自由组合" : pack.split("：")[0]);
            order.addProperty("contactName", p.str("name"));
            order.addProperty("contactPhone", p.str("phone"));
            order.addProperty("channel", p.str("channel"));
            order.add("totalAmount", price.get("totalAmount"));
            order.add("oldPrice", price.get("totalAmount"));
            order.add("couponsPrice", price.get("couponsPrice"));
            order.add("lastAmount", price.get("lastAmount"));
            order.add("couponsUserId", price.get("couponsUserId"));
            order.add("details", price.get("details"));
            order.addProperty("createTime", now(0));
            order.addProperty("overTime", now(15));
            order.addProperty("consumeStatus", "NO");
            store.table("orders").add(order);
            JsonObject uc = store.find("userCoupons", "id", text(price, "couponsUserId"));
            if (uc != null) uc.addProperty("status", "used");
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.add("amount", price.get("lastAmount"));
            return answer;
        });

        server.signed("order/order/qrCodeInfo", (p, s) -> {
            JsonObject owner = store.find("users", "pin", text(order(store, p.str("orderId")), "pin"));
            JsonObject user = new JsonObject();
            for (String key : new String[]{"pin", "nickName", "icon"}) user.add(key, owner.get(key));
            JsonObject answer = new JsonObject();
            answer.add("userResDto", user);
            return answer;
        });
        server.signed("order/order/sendMessage", (p, s) -> {
            JsonObject order = wait(order(store, p.str("orderId")));
            JsonObject friend = store.find("users", "pin", p.need("pin", "选择的好友pin为空"));
            if (friend == null) throw Refusal.fail("好友不存在");
            JsonObject card = new JsonObject();
            card.addProperty("type", "payForOther");
            card.add("orderId", order.get("id"));
            card.add("barName", order.get("barName"));
            card.add("seatName", order.get("seatName"));
            card.add("lastAmount", order.get("lastAmount"));
            ImRelay.sendMessage(text(s.user, "accid"), text(friend, "accid"), "P2P", "custom", "请帮我代付", card.toString());
            return true;
        });
    }

    /** The price of a booking: the package or the chosen goods, less a coupon; "preserve.error" when the seat is gone. */
    private static JsonObject price(Store store, BackendServer.Params p, BackendServer.Session s) {
        JsonObject seat = store.find("seats", "id", p.need("seatId", "请选择座位"));
        if (seat == null) throw Refusal.fail("座位不存在");
        String date = p.str("date").isEmpty() ? p.str("intoTime") : p.str("date");
        if (date.length() < 10 || !free(store, seat, date.substring(0, 10))) throw new Refusal("preserve.error", "该座位已被预订");
        JsonObject type = store.find("seatTypes", "id", text(seat, "seatTypeId"));
        double total = 0;
        JsonArray details = new JsonArray();
        JsonElement products = p.json.get("products");
        if (products != null && products.isJsonArray() && products.getAsJsonArray().size() > 0) {
            for (JsonElement e : products.getAsJsonArray()) {
                JsonObject goods = store.find("goods", "id", text(e.getAsJsonObject(), "productId"));
                if (goods == null) throw Refusal.fail("商品不存在");
                int num = (int) number(e.getAsJsonObject(), "num");
                details.add(OrderEndpoints.detail(goods, num));
                total += num * goods.get("price").getAsDouble();
            }
            if (total < type.get("price").getAsDouble()) throw Refusal.fail("还未满足最低消费金额");
        } else {
            total = type.get("price").getAsDouble();
            String pack = p.str("packageName");
            for (JsonElement meal : type.getAsJsonArray("meals")) {
                String[] parts = meal.getAsString().split("：");
                if ((parts[0].equals(pack) || meal.getAsString().equals(pack)) && parts.length > 1) total = Double.parseDouble(parts[1]);
            }
        }
        String chosen = p.str("couponsUserId");
        JsonObject best = null;
        double off = 0;
        if ("true".equals(p.str("useCoupon"))) {
            for (JsonObject uc : rows(store, "userCoupons", "pin", text(s.user, "pin"))) {
                JsonObject c = store.find("coupons", "id", text(uc, "couponsId"));
                boolean fits = "unused".equals(text(uc, "status")) && total >= c.get("enoughPrice").getAsDouble()
                        && (text(c, "barId").isEmpty() || text(c, "barId").equals(text(seat, "barId")))
                        && time(text(c, "endTime")) > System.currentTimeMillis();
                if (fits && (chosen.isEmpty() ? c.get("price").getAsDouble() > off : chosen.equals(text(uc, "id")))) {
                    best = uc;
                    off = c.get("price").getAsDouble();
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalAmount", total);
        answer.addProperty("couponsPrice", Math.min(off, total));
        answer.addProperty("lastAmount", total - Math.min(off, total));
        answer.addProperty("couponsUserId", best == null ? "" : text(best, "id"));
        answer.add("details", details);
        return answer;
    }

    private static JsonObject wait(JsonObject order) {
        if (!"Wait".equals(text(order, "payStatus"))) throw Refusal.fail("该订单已结束");
        return order;
    }

    private static JsonObject order(Store store, String id) {
        JsonObject order = store.find("orders", "id", id);
        if (order == null) throw Refusal.fail("订单不存在");
        return order;
    }

    private static JsonObject bar(Store store, String id) {
        JsonObject bar = store.find("bars", "id", id);
        if (bar == null) throw Refusal.fail("酒吧不存在");
        return bar;
    }

    private static JsonObject info(Store store, JsonObject bar) {
        JsonObject info = store.find("barInfos", "barId", text(bar, "id"));
        return info == null ? new JsonObject() : info;
    }

    /** The bar's seat types on a date; status 1 while a seat of the type is free. */
    private static JsonObject booking(Store store, String barId, String date) {
        JsonArray list = new JsonArray();
        for (JsonObject type : rows(store, "seatTypes", "barId", barId)) {
            JsonObject t = new JsonObject();
            for (String key : new String[]{"seatTypeName", "maxNum", "price", "meals"}) t.add(key, type.get(key));
            t.add("seatTypeId", type.get("id"));
            int status = 2;
            for (JsonObject seat : rows(store, "seats", "seatTypeId", text(type, "id"))) {
                if (free(store, seat, date)) status = 1;
            }
            t.addProperty("status", status);
            list.add(t);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** A seat is free on a date unless the bar closed it or an unpaid or paid order holds it. */
    private static boolean free(Store store, JsonObject seat, String date) {
        if (seat.has("status") && seat.get("status").getAsInt() != 1) return false;
        for (JsonObject order : rows(store, "orders", "seatId", text(seat, "id"))) {
            String status = text(order, "payStatus");
            boolean day = date.equals(text(order, "date")) || text(order, "seatTime").startsWith(date);
            if (day && ("Wait".equals(status) || "Success".equals(status))) return false;
        }
        return true;
    }

    private static JsonObject evaluation(Store store, JsonObject e) {
        JsonObject item = e.deepCopy();
        JsonObject user = store.find("users", "pin", text(e, "pin"));
        if (user != null) {
            item.add("nickName", user.get("nickName"));
            item.add("avatar", user.get("icon"));
            item.add("userLevel", user.get("userLevel"));
        }
        return item;
    }

    private static boolean claimed(Store store, BackendServer.Session s, String couponsId) {
        for (JsonObject uc : rows(store, "userCoupons", "pin", text(s.user, "pin"))) {
            if (couponsId.equals(text(uc, "couponsId"))) return true;
        }
        return false;
    }

    static List<JsonObject> rows(Store store, String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (value.equals(text(row, field))) rows.add(row);
        }
        return rows;
    }

    private static JsonArray json(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** Now plus minutes, as the server writes times. */
    private static String now(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
