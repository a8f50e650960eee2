// Backend stand-in: the merchant side (the bar's orders, vouchers, staff orders for a seat, reports).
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

import backend.BackendServer.Handler;
import backend.BackendServer.Refusal;
import backend.BackendServer.Session;

import static backend.HomeEndpoints.number;
import static backend.HomeEndpoints.text;

final class MerchantEndpoints {

    private MerchantEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        server.signed("order/bar/barOrderList", (p, s) -> {
            String type = p.str("type");
            String status = p.str("status");
            long time = (long) Double.parseDouble(p.str("time").isEmpty() ? "0" : p.str("time"));
            String day = time == 0 ? "" : day(new Date(time));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : orders(store, staff(s))) {
                if (!type.isEmpty() && !"all".equals(type) && !type.equals(text(order, "type"))) continue;
                if (!status.isEmpty() && !"all".equals(status) && !status.equals(text(order, "payStatus"))) continue;
                if (!day.isEmpty() && !text(order, "createTime").startsWith(day)) continue;
                rows.add(order);
            }
            rows.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
            JsonObject a = new JsonObject();
            a.add("list", WalletEndpoints.array(Store.page(rows, p.num("page", 0), p.num("size", 20))));
            return a;
        });
        server.signed("order/callback/qrcodeCallBack", (p, s) -> {
            JsonObject order = store.find("orders", "id", p.str("qrCode"));
            if (order == null || !text(order, "barId").equals(staff(s))) throw Refusal.fail("券码无效");
            if (!"Success".equals(text(order, "payStatus"))) throw Refusal.fail("该订单未支付");
            if ("YES".equals(text(order, "consumeStatus"))) throw Refusal.fail("该券码已使用");
            order.addProperty("consumeStatus", "YES");
            order.addProperty("consumeDate", WalletEndpoints.now());
            notifyCustomer(store, order);
            return "核销成功：" + text(order, "seatName") + " ¥" + WalletEndpoints.money(number(order, "lastAmount"));
        });
        server.signed("order/bar/finishDistribut", (p, s) -> {
            JsonObject order = barOrder(store, s, p.str("orderId"));
            if (!"Success".equals(text(order, "payStatus"))) throw Refusal.fail("订单未支付");
            order.addProperty("distributionStatus", "YES");
            notifyCustomer(store, order);
            return true;
        });
        server.signed("order/bar/finishPay", (p, s) -> {
            JsonObject order = barOrder(store, s, p.str("orderId"));
            if (!"Wait".equals(text(order, "payStatus"))) throw Refusal.fail("订单已关闭或已支付");
            order.addProperty("payStatus", "Success");
            order.addProperty("payWay", "offline");
            order.addProperty("payTime", WalletEndpoints.now());
            return true;
        });
        server.signed("order/order/wxScan", (p, s) -> {
            JsonObject order = barOrder(store, s, p.str("orderId"));
            return server.base() + "order/order/payQrCode?orderId=" + text(order, "id");
        });
        Handler cancel = server.handler("order/order/canclePayOrder");
        server.signed("order/order/canclePayOrder", (p, s) -> {
            JsonObject order = store.find("orders", "id", p.str("orderId"));
            if (!"merchant".equals(s.role) || order == null || !text(order, "barId").equals(staff(s))) {
                if (cancel == null) throw Refusal.fail("订单不存在");
                return cancel.handle(p, s);
            }
            if (!"Wait".equals(text(order, "payStatus"))) throw Refusal.fail("订单已关闭或已支付");
            order.addProperty("payStatus", "Cancle");
            return true;
        });

        // ---- staff orders for a seat
        server.signed("order/bar/couponlist", (p, s) -> {
            double amount = Double.parseDouble(p.str("amount").isEmpty() ? "0" : p.str("amount"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject coupon : store.table("coupons")) {
                if (!text(coupon, "barId").equals(p.str("barId")) || number(coupon, "enoughPrice") > amount) continue;
                JsonObject r = coupon.deepCopy();
                r.addProperty("validity", 1);
                rows.add(r);
            }
            JsonObject a = new JsonObject();
            a.add("list", WalletEndpoints.array(Store.page(rows, p.num("page", 0), p.num("size", 20))));
            return a;
        });
        server.signed("order/bar/barPreOrder", (p, s) -> priced(store, s, p));
        server.signed("order/bar/barCreateOrder", (p, s) -> {
            JsonObject price = priced(store, s, p);
            JsonObject bar = store.find("bars", "id", staff(s));
            JsonObject seat = store.find("seats", "id", p.str("seatId"));
            JsonObject order = new JsonObject();
            String id = store.newId();
            order.addProperty("id", id);
            order.addProperty("orderId", id);
            order.addProperty("orderNumber", "YT" + id);
            order.addProperty("type", "product");
            order.addProperty("barId", staff(s));
            order.add("barName", bar.get("name"));
            order.add("icon", bar.get("icon"));
            order.addProperty("payStatus", "Wait");
            order.addProperty("barPayWay", p.need("payWay", "请选择支付方式"));
            order.addProperty("createTime", WalletEndpoints.now());
            for (String key : new String[]{"totalAmount", "couponsPrice", "lastAmount"}) order.add(key, price.get(key));
            order.add("oldPrice", price.get("totalAmount"));
            order.addProperty("seatId", p.str("seatId"));
            order.addProperty("seatName", seat == null ? "" : text(seat, "name"));
            order.add("details", price.get("details"));
            order.add("totalPrdCount", price.get("count"));
            order.addProperty("distributionStatus", "NO");
            store.table("orders").add(order);
            store.table("carts").removeIf(line -> text(line, "pin").equals(text(s.user, "pin")) && text(line, "barId").equals(staff(s)));
            JsonObject a = new JsonObject();
            a.addProperty("id", id);
            a.add("amount", order.get("lastAmount"));
            return a;
        });

        // ---- reports (the bar's admin)
        server.signed("order/bar/dayProfit", (p, s) -> {
            String today = day(new Date());
            JsonObject a = new JsonObject();
            double reserve = 0, goods = 0, consumed = 0, open = 0;
            for (JsonObject order : orders(store, admin(s))) {
                if (!"Success".equals(text(order, "payStatus")) || !text(order, "payTime").startsWith(today)) continue;
                double amount = number(order, "lastAmount");
                if ("product".equals(text(order, "type"))) goods += amount;
                else reserve += amount;
                if ("YES".equals(text(order, "consumeStatus"))) consumed += amount;
                else open += amount;
            }
            a.addProperty("reserveDayAmount", reserve);
            a.addProperty("orderDayAmount", goods);
            a.addProperty("totalAmount", reserve + goods);
            a.addProperty("alreadyConsume", consumed);
            a.addProperty("noConsume", open);
            int booked = 0, tables = 0;
            for (JsonObject seat : store.table("seats")) {
                if (!text(seat, "barId").equals(admin(s))) continue;
                JsonObject order = booking(store, seat, today);
                if (order != null) booked++;
                if (order != null && "table".equals(text(order, "type"))) tables++;
            }
            a.addProperty("todaySeateAmount", booked);
            a.addProperty("todayOpenAmount", tables);
            a.addProperty("totalSeatNum", seats(store, admin(s)).size());
            return a;
        });
        server.signed("order/bar/historyProfit", (p, s) -> {
            String type = p.str("type");
            JsonArray list = new JsonArray();
            double history = 0;
            List<JsonObject> paid = new ArrayList<>();
            for (JsonObject order : orders(store, admin(s))) {
                if ("Success".equals(text(order, "payStatus"))) {
                    paid.add(order);
                    history += number(order, "lastAmount");
                }
            }
            Calendar end = Calendar.getInstance();
            for (int i = 0; i < 7; i++) {
                Calendar next = (Calendar) end.clone();
                String hi = format(end, "yyyy-MM-dd");
                String lo = hi;
                if ("month".equals(type)) {
                    lo = format(end, "yyyy-MM") + "-01";
                    hi = format(end, "yyyy-MM") + "-31";
                    next.add(Calendar.MONTH, -1);
                } else if ("week".equals(type)) {
                    next.add(Calendar.DATE, -6);
                    lo = format(next, "yyyy-MM-dd");
                    next.add(Calendar.DATE, -1);
                } else {
                    next.add(Calendar.DATE, -1);
                }
                double reserve = 0, goods = 0;
                for (JsonObject order : paid) {
                    String at = text(order, "payTime");
                    at = at.substring(0, Math.min(10, at.length()));
                    if (at.compareTo(lo) < 0 || at.compareTo(hi) > 0) continue;
                    if ("product".equals(text(order, "type"))) goods += number(order, "lastAmount");
                    else reserve += number(order, "lastAmount");
                }
                JsonObject r = new JsonObject();
                r.addProperty("orderName", format(end, "month".equals(type) ? "M月" : "M月d日"));
                r.addProperty("totalAmount", reserve + goods);
                r.addProperty("reserveDayAmount", reserve);
                r.addProperty("orderDayAmount", goods);
                list.add(r);
                end = next;
            }
            JsonObject a = new JsonObject();
            a.add("barStatistics", list);
            a.addProperty("historyAmoun", history);
            return a;
        });
        server.signed("order/bar/reserveDetail", (p, s) -> {
            String today = day(new Date());
            JsonArray list = new JsonArray();
            for (JsonObject seat : seats(store, admin(s))) {
                JsonObject order = booking(store, seat, today);
                JsonObject r = new JsonObject();
                r.add("seatName", seat.get("name"));
                r.addProperty("reserve", order != null);
                if (order != null) r.add("contactName", order.get("contactName"));
                list.add(r);
            }
            JsonObject a = new JsonObject();
            a.add("list", list);
            return a;
        });
    }

    /** The bar of the signed-in staff. */
    private static String staff(Session s) {
        if (!"merchant".equals(s.role) || text(s.user, "barId").isEmpty()) throw Refusal.fail("请使用商家账号登录");
        return text(s.user, "barId");
    }

    private static String admin(Session s) {
        String barId = staff(s);
        if (!"admin".equals(text(s.user, "barUserRoleType"))) throw Refusal.fail("仅店长可查看报表");
        return barId;
    }

    private static List<JsonObject> orders(Store store, String barId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : store.table("orders")) if (text(order, "barId").equals(barId)) rows.add(order);
        return rows;
    }

    private static List<JsonObject> seats(Store store, String barId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject seat : store.table("seats")) if (text(seat, "barId").equals(barId)) rows.add(seat);
        return rows;
    }

    private static JsonObject barOrder(Store store, Session s, String orderId) {
        JsonObject order = store.find("orders", "id", orderId);
        if (order == null || !text(order, "barId").equals(staff(s))) throw Refusal.fail("订单不存在");
        return order;
    }

    /** The paid booking (seat or table) of the seat on the day, or null. */
    private static JsonObject booking(Store store, JsonObject seat, String day) {
        for (JsonObject order : store.table("orders")) {
            if (text(order, "seatId").equals(text(seat, "id")) && !"product".equals(text(order, "type"))
                    && "Success".equals(text(order, "payStatus")) && text(order, "seatTime").startsWith(day)) {
                return order;
            }
        }
        return null;
    }

    /** The goods of the request priced at the staff's bar, less the chosen coupon. */
    private static JsonObject priced(Store store, Session s, BackendServer.Params p) {
        if (!p.str("barId").equals(staff(s))) throw Refusal.fail("只能为本店下单");
        JsonElement products = p.json.get("products");
        if (products == null || !products.isJsonArray() || products.getAsJsonArray().size() == 0) {
            throw Refusal.fail("请选择商品");
        }
        double total = 0;
        int count = 0;
        JsonArray details = new JsonArray();
        for (JsonElement e : products.getAsJsonArray()) {
            JsonObject goods = store.find("goods", "id", text(e.getAsJsonObject(), "productId"));
            if (goods == null || !text(goods, "barId").equals(staff(s))) throw Refusal.fail("商品不存在");
            int num = (int) number(e.getAsJsonObject(), "number");
            details.add(OrderEndpoints.detail(goods, num));
            total += num * number(goods, "price");
            count += num;
        }
        double off = 0;
        String couponId = p.str("couponsUserId");
        if (Boolean.parseBoolean(p.str("useCoupon")) && !couponId.isEmpty()) {
            JsonObject coupon = store.find("coupons", "id", couponId);
            if (coupon == null || !text(coupon, "barId").equals(staff(s)) || number(coupon, "enoughPrice") > total) {
                throw Refusal.fail("该优惠券不可用");
            }
            off = Math.min(total, number(coupon, "price"));
        }
        JsonObject a = new JsonObject();
        a.addProperty("totalAmount", total);
        a.addProperty("couponsPrice", off);
        a.addProperty("lastAmount", total - off);
        a.addProperty("couponsUserId", off > 0 ? couponId : "");
        a.add("details", details);
        a.addProperty("count", count);
        return a;
    }

    /** Tells the order's customer (when it has one) that the bar changed it. */
    private static void notifyCustomer(Store store, JsonObject order) {
        JsonObject user = store.find("users", "pin", text(order, "pin"));
        if (user == null) return;
        JsonObject content = new JsonObject();
        for (String key : new String[]{"id", "barName", "seatName", "payStatus", "distributionStatus", "consumeStatus", "lastAmount"}) {
            if (order.has(key)) content.add(key, order.get(key));
        }
        content.add("orderPayId", order.get("id"));
        content.add("orderType", order.get("type"));
        OrderEndpoints.notifyOrder(user, content);
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
    }

    private static String format(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
    }
}
