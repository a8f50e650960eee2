// Backend stand-in: bar shopping (goods, carts, coupons) and orders, refunds, appraisals.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Refusal;
import backend.BackendServer.Session;

import static backend.HomeEndpoints.number;
import static backend.HomeEndpoints.text;

/**
 * Serves bar shopping, coupon, order, payment, refund and appraisal requests from in-memory Store
 * tables, registering each handler on the BackendServer and editing JsonObject rows in place. Cart
 * lines are keyed by the user's pin and bar. preOrder and createOrder both price through priced,
 * which takes the named coupon, or else the fitting coupon with the largest discount, with the
 * discount capped at the total. createOrder saves a Wait order due in PAY_MINUTES, marks its
 * coupon used and clears that bar's cart. Expiry is lazy: reads turn Wait into OverTime once the
 * overTime string sorts before now. Payments succeed only when BackendServer.paymentsSucceed is
 * set.
 */
final class OrderEndpoints {

    /** The kinds of order the order lists show. */
    private static final List<String> TYPES = Arrays.asList("reserve", "table", "product");

    /** Minutes an order waits for its payment. */
    private static final int PAY_MINUTES = 15;

    private OrderEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // ---- bar shopping
        server.on("platform/bar/findOrderOnline", (p, s) -> {
            JsonObject bar = bar(store, p.need("barId", "酒吧id为空"));
            JsonObject a = new JsonObject();
            a.add("barId", bar.get("id"));
            a.add("barName", bar.get("name"));
            List<String> acts = new ArrayList<>();
            for (JsonObject act : rows(store, "activities", "barId", text(bar, "id"))) acts.add(text(act, "content"));
            a.addProperty("couponText", String.join("；", acts));
            return a;
        });
        server.on("platform/bar/findSeatName", (p, s) -> {
            JsonObject seat = store.find("seats", "id", p.str("seatId"));
            if (seat == null) throw Refusal.fail("座位不存在");
            return text(seat, "name");
        });
        server.on("order/product/list", (p, s) -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject goods : rows(store, "goods", "barId", text(bar(store, p.str("barId")), "id"))) {
                JsonObject g = product(goods);
                g.add("id", goods.get("id"));
                g.addProperty("recommend", goods.has("recommend") ? goods.get("recommend").getAsInt() : 0);
                groups.computeIfAbsent(text(goods, "type"), k -> new JsonArray()).add(g);
            }
            JsonObject data = new JsonObject();
            groups.forEach(data::add);
            JsonObject a = new JsonObject();
            a.addProperty("success", true);
            a.addProperty("message", "");
            a.add("data", data);
            return a;
        });
        server.on("order/product/view", (p, s) -> {
            JsonObject goods = goods(store, p.str("productId"));
            JsonObject a = product(goods);
            a.addProperty("productDescribe", text(goods, "describe"));
            return a;
        });
        server.signed("order/cart/addProduct", (p, s) -> {
            String barId = p.str("barId");
            JsonObject goods = goods(store, p.str("productId"));
            if (!text(goods, "barId").equals(barId)) throw Refusal.fail("该商品不属于本酒吧");
            JsonObject line = cartLine(store, s, barId, text(goods, "id"));
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", store.newId());
                line.addProperty("pin", pin(s));
                line.addProperty("barId", barId);
                line.addProperty("productId", text(goods, "id"));
                line.addProperty("number", 0);
                store.table("carts").add(line);
            }
            line.addProperty("number", line.get("number").getAsInt() + Math.max(1, p.num("count", 1)));
            return cartTotal(store, s, barId);
        });
        server.signed("order/cart/subtractProduct", (p, s) -> {
            String barId = p.str("barId");
            JsonObject line = cartLine(store, s, barId, p.str("productId"));
            if (line == null) throw Refusal.fail("购物车中没有该商品");
            int left = line.get("number").getAsInt() - Math.max(1, p.num("count", 1));
            if (left > 0) line.addProperty("number", left);
            else store.table("carts").remove(line);
            return cartTotal(store, s, barId);
        });
        server.signed("order/cart/clearCart", (p, s) -> {
            store.table("carts").removeIf(line -> text(line, "pin").equals(pin(s)));
            return true;
        });
        server.signed("order/cart/cartList", (p, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject line : cart(store, s, p.str("barId"))) {
                JsonObject row = new JsonObject();
                row.add("id", line.get("id"));
                row.add("productId", line.get("productId"));
                row.add("number", line.get("number"));
                row.add("productInfo", product(goods(store, text(line, "productId"))));
                list.add(row);
            }
            JsonObject a = new JsonObject();
            a.add("list", list);
            return a;
        });
        server.signed("order/order/preOrder", (p, s) -> priced(store, s, p.str("barId"), p.json.get("products"),
                Boolean.parseBoolean(p.str("useCoupon")), p.str("couponsUserId"), "product"));
        server.signed("order/order/createOrder", (p, s) -> {
            String barId = p.str("barId");
            JsonObject price = priced(store, s, barId, p.json.get("products"),
                    Boolean.parseBoolean(p.str("useCoupon")), p.str("couponsUserId"), "product");
            JsonObject bar = bar(store, barId);
            JsonObject order = newOrder(store, s, bar, "product", price);
            JsonObject seat = store.find("seats", "id", p.str("seatId"));
            order.addProperty("seatId", p.str("seatId"));
            order.addProperty("seatName", seat == null ? "" : text(seat, "name"));
            JsonArray details = new JsonArray();
            int count = 0;
            for (JsonElement e : products(p.json.get("products"))) {
                JsonObject goods = goods(store, text(e.getAsJsonObject(), "productId"));
                int num = e.getAsJsonObject().get("number").getAsInt();
                JsonObject d = detail(goods, num);
                d.addProperty("oldPrice", number(goods, "oldPrice"));
                details.add(d);
                count += num;
            }
            order.add("details", details);
            order.addProperty("totalPrdCount", count);
            order.addProperty("distributionStatus", "NO");
            store.table("carts").removeIf(line -> text(line, "pin").equals(pin(s)) && text(line, "barId").equals(barId));
            JsonObject a = new JsonObject();
            a.add("id", order.get("id"));
            a.add("amount", order.get("lastAmount"));
            return a;
        });

        // ---- coupons and activities
        server.on("platform/bar/queryActivity", (p, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject act : rows(store, "activities", "barId", p.str("barId"))) {
                JsonObject row = new JsonObject();
                row.add("content", act.get("content"));
                list.add(row);
            }
            JsonObject a = new JsonObject();
            a.add("list", list);
            return a;
        });
        server.on("order/coupons/couponsList", (p, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject coupon : rows(store, "coupons", "barId", p.str("barId"))) {
                JsonObject row = new JsonObject();
                row.add("id", coupon.get("id"));
                row.addProperty("have", s == null ? "" : claimed(store, s, text(coupon, "id")) ? "1" : "2");
                JsonObject info = new JsonObject();
                for (String key : new String[]{"price", "couponsType", "enoughPrice", "startTime", "endTime"}) info.add(key, coupon.get(key));
                row.add("couponsInfo", info);
                list.add(row);
            }
            JsonObject a = new JsonObject();
            a.add("list", list);
            return a;
        });
        server.signed("order/couponsUser/receive", (p, s) -> {
            JsonObject coupon = store.find("coupons", "id", p.str("couponsId"));
            if (coupon == null) throw Refusal.fail("优惠券不存在");
            if (claimed(store, s, text(coupon, "id"))) throw Refusal.fail("您已领取过该优惠券");
            JsonObject mine = new JsonObject();
            mine.addProperty("id", store.newId());
            mine.addProperty("pin", pin(s));
            mine.addProperty("couponsId", text(coupon, "id"));
            mine.addProperty("status", "unused");
            store.table("userCoupons").add(mine);
            return true;
        });
        server.signed("order/couponsUser/couponUerlist", (p, s) -> {
            double amount = p.json.has("amount") ? Double.parseDouble(p.str("amount")) : 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject mine : usable(store, s, p.str("barId"), p.str("type"))) {
                JsonObject coupon = store.find("coupons", "id", text(mine, "couponsId"));
                JsonObject row = new JsonObject();
                row.add("id", mine.get("id"));
                for (String key : new String[]{"price", "couponsType", "enoughPrice", "rules", "startTime", "endTime"}) row.add(key, coupon.get(key));
                row.addProperty("validity", fits(coupon, amount) ? "YES" : "NO");
                rows.add(row);
            }
            JsonObject a = new JsonObject();
            a.add("list", array(Store.page(rows, p.num("page", 0), p.num("size", 20))));
            return a;
        });

        // ---- my orders
        server.signed("order/order/myOrderList", (p, s) -> {
            String type = p.str("type");
            String keyword = p.str("keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : store.table("orders")) {
                if (!text(order, "pin").equals(pin(s)) || !TYPES.contains(text(order, "type"))) continue;
                expire(order);
                if (!keyword.isEmpty() && !(text(order, "barName") + "\n" + text(order, "seatName") + "\n" + text(order, "packageName")
                        + "\n" + text(order, "orderNumber")).contains(keyword)) continue;
                if (type.isEmpty() || type.equals(tab(order))) rows.add(order);
            }
            rows.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
            JsonObject a = new JsonObject();
            // a search that finds nothing answers with no list, which the search screen shows as not found
            if (keyword.isEmpty() || !rows.isEmpty()) a.add("list", array(Store.page(rows, p.num("page", 0), p.num("size", 20))));
            return a;
        });
        server.signed("order/order/myOrderInfo", (p, s) -> {
            JsonObject order = store.find("orders", "id", p.str("orderId"));
            boolean staff = "merchant".equals(s.role) && order != null && text(order, "barId").equals(text(s.user, "barId"));
            if (!staff) order = friendPays(order) ? order : order(store, s, p.str("orderId"));
            return expire(order);
        });
        server.signed("order/order/canclePayOrder", (p, s) -> {
            JsonObject order = waiting(store, s, p.str("orderId"));
            order.addProperty("payStatus", "Cancle");
            JsonObject mine = store.find("userCoupons", "id", text(order, "couponsUserId"));
            if (mine != null) mine.addProperty("status", "unused");
            return true;
        });
        server.signed("order/order/sendWaitPayMessage", (p, s) -> {
            JsonObject order = order(store, s, p.str("orderId"));
            if (!text(order, "type").equals(p.str("type"))) throw Refusal.fail("订单类型不符");
            order.addProperty("waitPayNotice", now(0));
            return true;
        });

        // ---- payments: the stand-in answers unpaid unless a test set paymentsSucceed
        server.signed("order/order/balancePayOrder", (p, s) -> {
            JsonObject order = payable(store, s, p.str("orderId"));
            if (!s.user.has("payPassword")) throw new Refusal("pass.init", "请先设置支付密码");
            if (!text(s.user, "payPassword").equals(p.str("password"))) throw Refusal.fail("支付密码错误");
            return pay(s, order, "balance", "余额支付未完成");
        });
        server.signed("order/order/wxAppPay", (p, s) -> {
            JsonObject order = payable(store, s, p.str("orderId"));
            if (BackendServer.paymentsSucceed) pay(s, order, "wechat", "");
            JsonObject a = new JsonObject();
            a.addProperty("rc_result", "order=" + text(order, "id") + "&amount=" + text(order, "lastAmount"));
            a.addProperty("userName", "gh_pay");
            return a;
        });
        server.signed("order/order/quickSendCode", (p, s) -> {
            payable(store, s, p.str("orderId"));
            if (p.str("bankCardId").isEmpty()) throw Refusal.fail("请选择银行卡");
            store.issueCode(text(s.user, "phone"));
            return true;
        });
        server.signed("order/order/quickPay", (p, s) -> {
            JsonObject order = payable(store, s, p.str("orderId"));
            if (!store.useCode(text(s.user, "phone"), p.str("code"))) throw Refusal.fail("验证码错误");
            return pay(s, order, "bank", "银行卡支付未完成");
        });

        // ---- refunds
        server.on("order/order/getBarRefundRule", (p, s) -> {
            JsonObject rule = store.find("refundRules", "barId", p.str("barId"));
            JsonObject a = new JsonObject();
            a.addProperty("status", rule != null);
            if (rule != null) {
                a.add("barRuleOne", rule.get("ruleOne"));
                a.add("barRuleTwo", rule.get("ruleTwo"));
            }
            return a;
        });
        server.signed("order/order/isShowCancle", (p, s) -> {
            refundable(store, s, p.str("orderId"));
            return new JsonObject();
        });
        server.on("order/order/refundReason", (p, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : store.table("refundReasons")) list.add(r.get("name"));
            JsonObject a = new JsonObject();
            a.add("list", list);
            return a;
        });
        server.signed("order/order/showRefund", (p, s) -> {
            JsonObject order = refundable(store, s, p.str("orderId"));
            JsonObject a = new JsonObject();
            a.add("refundAmount", order.get("lastAmount"));
            a.addProperty("refundWay", "原路退回");
            return a;
        });
        server.signed("order/order/applyRefund", (p, s) ->
                refund(refundable(store, s, p.str("orderId")), p.need("reason", "请选择退款原因")));
        server.signed("order/order/refund", (p, s) -> refund(refundable(store, s, p.str("orderId")), "拼桌参与者退款"));
        server.signed("order/order/cancleRefund", (p, s) -> {
            JsonObject order = order(store, s, p.str("orderId"));
            if (!"YES".equals(text(order, "isRefund"))) throw Refusal.fail("该退款无法取消");
            order.addProperty("platformAudiStatus", "cancle");
            order.addProperty("isRefund", "NO");
            return true;
        });
        server.signed("order/order/getRefundDetail", (p, s) -> {
            JsonObject order = order(store, s, p.str("orderId"));
            if (text(order, "refundTime").isEmpty()) throw Refusal.fail("该订单没有退款");
            String audit = text(order, "platformAudiStatus");
            JsonObject a = new JsonObject();
            a.add("refundAmount", order.get("lastAmount"));
            a.addProperty("backAccount", "原支付账户");
            a.addProperty("arrivalTime", "YES".equals(audit) ? "预计1-3个工作日到账" : "商户处理后退回");
            a.add("refundTime", order.get("refundTime"));
            a.addProperty("platformAudiStatus", "wait".equals(audit) ? "" : audit);
            a.add("platformAudiTime", order.get("platformAudiTime"));
            a.add("platformExplain", order.get("platformExplain"));
            a.addProperty("refundName", "退款到账");
            a.addProperty("bankExplain", "款项已原路退回");
            return a;
        });

        // ---- appraisal
        server.signed("platform/eval/save", (p, s) -> {
            JsonObject order = order(store, s, p.str("orderId"));
            if (!"YES".equals(text(order, "consumeStatus"))) throw Refusal.fail("订单消费后才能评价");
            if ("YES".equals(text(order, "appraiseStatus"))) throw Refusal.fail("该订单已评价");
            int level = p.num("level", 0);
            if (level < 1 || level > 5) throw Refusal.fail("请选择评价星级");
            String content = p.str("content");
            if (content.length() < 15) throw Refusal.fail("请至少填写15字评价");
            if (p.num("amount", 0) <= 0) throw Refusal.fail("请填写人均消费");
            JsonArray res = new JsonArray();
            JsonElement images = p.json.get("images");
            if (images != null && images.isJsonArray()) {
                for (JsonElement e : images.getAsJsonArray()) {
                    JsonObject r = new JsonObject();
                    r.add("content", e);
                    res.add(r);
                }
            }
            JsonObject eval = new JsonObject();
            eval.addProperty("id", store.newId());
            eval.add("barId", order.get("barId"));
            eval.add("orderId", order.get("id"));
            eval.addProperty("pin", pin(s));
            eval.add("nickName", s.user.get("nickName"));
            eval.add("avatar", s.user.get("icon"));
            eval.add("userLevel", s.user.get("userLevel"));
            eval.addProperty("anonymous", "YES".equals(p.str("anonymousStatus")) ? 1 : 2);
            eval.addProperty("score", level);
            eval.addProperty("cpa", Double.parseDouble(p.str("amount")));
            eval.addProperty("content", content);
            eval.add("resList", res);
            eval.addProperty("resourceType", p.str("resourceType"));
            eval.addProperty("createTime", now(0));
            store.table("evaluations").add(eval);
            order.addProperty("appraiseStatus", "YES");
            int points = res.size() > 0 ? 10 : 5;
            s.user.addProperty("activeValue", (s.user.has("activeValue") ? s.user.get("activeValue").getAsInt() : 0) + points);
            return String.valueOf(points);
        });
    }

    // ---- helpers

    private static String pin(Session s) {
        return text(s.user, "pin");
    }

    static String now(int plusMinutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + plusMinutes * 60000L));
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static List<JsonObject> rows(Store store, String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) if (text(row, field).equals(value)) rows.add(row);
        return rows;
    }

    private static JsonObject bar(Store store, String barId) {
        JsonObject bar = store.find("bars", "id", barId);
        if (bar == null) throw Refusal.fail("酒吧不存在");
        return bar;
    }

    private static JsonObject goods(Store store, String id) {
        JsonObject goods = store.find("goods", "id", id);
        if (goods == null) throw Refusal.fail("商品不存在");
        return goods;
    }

    /** A product as the beans read it: name, price, oldPrice and its pictures. */
    private static JsonObject product(JsonObject goods) {
        JsonObject p = new JsonObject();
        p.add("name", goods.get("name"));
        p.add("price", goods.get("price"));
        p.addProperty("oldPrice", number(goods, "oldPrice"));
        p.add("resources", icons(goods));
        return p;
    }

    /** A line of an order's details: the goods' name, price and pictures, how many, and what they cost. */
    static JsonObject detail(JsonObject goods, int num) {
        JsonObject d = new JsonObject();
        d.add("name", goods.get("name"));
        d.add("price", goods.get("price"));
        d.addProperty("num", num);
        d.addProperty("totalPrice", num * number(goods, "price"));
        d.addProperty("showPrice", true);
        d.add("resources", icons(goods));
        return d;
    }

    private static JsonArray icons(JsonObject goods) {
        JsonArray res = new JsonArray();
        JsonObject icon = new JsonObject();
        icon.add("content", goods.get("icon"));
        res.add(icon);
        return res;
    }

    /** Tells the user, through the IM relay, that an order changed; content carries the order's fields. */
    static void notifyOrder(JsonObject user, JsonObject content) {
        content.addProperty("time", System.currentTimeMillis());
        BackendServer.notice(text(user, "accid"), "order", content);
    }

    private static List<JsonObject> cart(Store store, Session s, String barId) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : store.table("carts")) {
            if (text(line, "pin").equals(pin(s)) && text(line, "barId").equals(barId)) lines.add(line);
        }
        return lines;
    }

    private static JsonObject cartLine(Store store, Session s, String barId, String productId) {
        for (JsonObject line : cart(store, s, barId)) if (text(line, "productId").equals(productId)) return line;
        return null;
    }

    private static double cartTotal(Store store, Session s, String barId) {
        double total = 0;
        for (JsonObject line : cart(store, s, barId)) {
            total += line.get("number").getAsInt() * number(goods(store, text(line, "productId")), "price");
        }
        return total;
    }

    private static JsonArray products(JsonElement products) {
        if (products == null || !products.isJsonArray() || products.getAsJsonArray().size() == 0) {
            throw Refusal.fail("请选择商品");
        }
        return products.getAsJsonArray();
    }

    private static boolean claimed(Store store, Session s, String couponId) {
        for (JsonObject mine : store.table("userCoupons")) {
            if (text(mine, "pin").equals(pin(s)) && text(mine, "couponsId").equals(couponId)) return true;
        }
        return false;
    }

    /** The user's unused, unexpired coupons of the bar (or of every bar) for that kind of order. */
    private static List<JsonObject> usable(Store store, Session s, String barId, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject mine : store.table("userCoupons")) {
            JsonObject coupon = store.find("coupons", "id", text(mine, "couponsId"));
            if (coupon == null || !text(mine, "pin").equals(pin(s)) || !"unused".equals(text(mine, "status"))) continue;
            if (!text(coupon, "barId").isEmpty() && !text(coupon, "barId").equals(barId)) continue;
            if (!text(coupon, "useType").isEmpty() && !type.isEmpty() && !text(coupon, "useType").equals(type)) continue;
            if (text(coupon, "endTime").compareTo(now(0)) < 0) continue;
            list.add(mine);
        }
        return list;
    }

    private static boolean fits(JsonObject coupon, double amount) {
        return "directly".equals(text(coupon, "couponsType")) || number(coupon, "enoughPrice") <= amount;
    }

    /** Total, coupon and amount to pay of a cart: the chosen coupon, or the best one when none is named. */
    private static JsonObject priced(Store store, Session s, String barId, JsonElement products, boolean useCoupon,
                                     String couponsUserId, String type) {
        bar(store, barId);
        double total = 0;
        for (JsonElement e : products(products)) {
            JsonObject line = e.getAsJsonObject();
            JsonObject goods = goods(store, text(line, "productId"));
            if (!text(goods, "barId").equals(barId)) throw Refusal.fail("该商品不属于本酒吧");
            total += line.get("number").getAsInt() * number(goods, "price");
        }
        JsonObject chosen = null;
        double off = 0;
        if (useCoupon) {
            for (JsonObject mine : usable(store, s, barId, type)) {
                JsonObject coupon = store.find("coupons", "id", text(mine, "couponsId"));
                boolean named = !couponsUserId.isEmpty();
                if (named && !text(mine, "id").equals(couponsUserId) || !fits(coupon, total)) continue;
                if (chosen == null || number(coupon, "price") > off) {
                    chosen = mine;
                    off = number(coupon, "price");
                }
            }
            if (chosen == null && !couponsUserId.isEmpty()) throw Refusal.fail("该优惠券不可用");
        }
        off = Math.min(off, total);
        JsonObject a = new JsonObject();
        a.addProperty("totalAmount", total);
        a.addProperty("couponsPrice", off);
        a.addProperty("lastAmount", total - off);
        a.addProperty("couponsUserId", chosen == null ? "" : text(chosen, "id"));
        return a;
    }

    /** A new order waiting for its payment; the coupon it uses is taken. */
    private static JsonObject newOrder(Store store, Session s, JsonObject bar, String type, JsonObject price) {
        JsonObject order = new JsonObject();
        String id = store.newId();
        order.addProperty("id", id);
        order.addProperty("orderId", id);
        order.addProperty("orderNumber", "YT" + System.currentTimeMillis() + id);
        order.addProperty("pin", pin(s));
        order.addProperty("type", type);
        order.add("barId", bar.get("id"));
        order.add("barName", bar.get("name"));
        order.add("icon", bar.get("icon"));
        order.addProperty("payStatus", "Wait");
        order.addProperty("createTime", now(0));
        order.addProperty("overTime", now(PAY_MINUTES));
        for (String key : new String[]{"totalAmount", "couponsPrice", "lastAmount", "couponsUserId"}) order.add(key, price.get(key));
        order.addProperty("oldPrice", number(price, "totalAmount"));
        JsonObject mine = store.find("userCoupons", "id", text(price, "couponsUserId"));
        if (mine != null) mine.addProperty("status", "used");
        store.table("orders").add(order);
        return order;
    }

    /** The user's own order. */
    private static JsonObject order(Store store, Session s, String orderId) {
        JsonObject order = store.find("orders", "id", orderId);
        if (order == null || !text(order, "pin").equals(pin(s))) throw Refusal.fail("订单不存在");
        return order;
    }

    /** An unpaid order past its time is overtime. */
    private static JsonObject expire(JsonObject order) {
        if ("Wait".equals(text(order, "payStatus")) && !text(order, "overTime").isEmpty()
                && text(order, "overTime").compareTo(now(0)) < 0) {
            order.addProperty("payStatus", "OverTime");
        }
        return order;
    }

    /** An unpaid order can be paid by a friend for its owner (代付). */
    private static boolean friendPays(JsonObject order) {
        return order != null && "Wait".equals(text(expire(order), "payStatus"));
    }

    /** The unpaid order the signed-in user pays: their own, or a friend's. */
    private static JsonObject payable(Store store, Session s, String orderId) {
        JsonObject order = store.find("orders", "id", orderId);
        return friendPays(order) ? order : waiting(store, s, orderId);
    }

    private static JsonObject waiting(Store store, Session s, String orderId) {
        JsonObject order = expire(order(store, s, orderId));
        if (!"Wait".equals(text(order, "payStatus"))) throw Refusal.fail("订单已关闭或已支付");
        return order;
    }

    /** Pays the order when the payment stand-in is set to paid; else the refusal of an unpaid payment. */
    private static Object pay(Session s, JsonObject order, String way, String unpaid) {
        if (!BackendServer.paymentsSucceed) throw Refusal.fail(unpaid);
        order.addProperty("payStatus", "Success");
        order.addProperty("payWay", way);
        order.addProperty("payTime", now(0));
        order.addProperty("payCode", String.format("%08d", Math.abs(text(order, "id").hashCode()) % 100000000));
        order.addProperty("consumeStatus", "NO");
        JsonObject message = new JsonObject();
        message.addProperty("id", "pay" + text(order, "id"));
        message.add("orderPayId", order.get("id"));
        message.add("orderType", order.get("type"));
        message.add("barName", order.get("barName"));
        message.add("lastAmount", order.get("lastAmount"));
        message.addProperty("payStatus", "Success");
        message.addProperty("barOrderUpdate", "YES");
        message.addProperty("payPin", pin(s));
        notifyOrder(s.user, message);
        return true;
    }

    /** The list tab an order shows under: 1 to pay, 2 to use, 3 to review, 4 after sale. */
    private static String tab(JsonObject order) {
        String audit = text(order, "platformAudiStatus");
        if (!audit.isEmpty() && !"cancle".equals(audit)) return "4";
        if ("Wait".equals(text(order, "payStatus"))) return "1";
        if (!"Success".equals(text(order, "payStatus"))) return "";
        if (!"YES".equals(text(order, "consumeStatus"))) return "2";
        return "product".equals(text(order, "type")) || "YES".equals(text(order, "appraiseStatus")) ? "" : "3";
    }

    private static JsonObject refundable(Store store, Session s, String orderId) {
        JsonObject order = order(store, s, orderId);
        String audit = text(order, "platformAudiStatus");
        if (!"Success".equals(text(order, "payStatus")) || "YES".equals(text(order, "consumeStatus"))
                || !audit.isEmpty() && !"cancle".equals(audit)) {
            throw Refusal.fail("该订单不能申请退款");
        }
        if (store.find("refundRules", "barId", text(order, "barId")) == null) throw Refusal.fail("该酒吧不支持退款");
        return order;
    }

    private static Object refund(JsonObject order, String reason) {
        order.addProperty("platformAudiStatus", "wait");
        order.addProperty("isRefund", "YES");
        order.addProperty("refundReason", reason);
        order.addProperty("refundTime", now(0));
        return true;
    }
}
