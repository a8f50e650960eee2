// Backend stand-in: wallet, balance, coins, bank cards, pay password, gifts and the payment stand-in.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer.Handler;
import backend.BackendServer.Refusal;
import backend.BackendServer.Session;

import static backend.HomeEndpoints.number;
import static backend.HomeEndpoints.text;

final class WalletEndpoints {

    private WalletEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        server.signed("platform/userInfo/account", (p, s) -> {
            JsonObject a = new JsonObject();
            a.addProperty("balance", money(number(wallet(store, s), "balance")));
            a.addProperty("coin", String.valueOf((long) number(wallet(store, s), "coin")));
            a.addProperty("user", money(number(wallet(store, s), "giftIncome")));
            return a;
        });
        server.signed("platform/userInfo/viewAccount", (p, s) -> number(wallet(store, s),
                "coin".equals(p.str("type")) ? "coin" : "user".equals(p.str("type")) ? "giftIncome" : "balance"));
        server.signed("order/order/myPayInfo", (p, s) -> {
            JsonObject a = new JsonObject();
            JsonObject account = new JsonObject();
            account.addProperty("amount", number(wallet(store, s), "balance"));
            a.add("account", account);
            JsonObject card = null;
            for (JsonObject c : cards(store, s)) {
                if (card == null || "YES".equals(text(c, "isDefault"))) card = c;
            }
            if (card != null) a.add("bankCard", card);
            return a;
        });
        // a picture: an order's scan-to-pay code (orderId, the link wxScan answers), else the caller's payment code
        server.on("order/order/payQrCode", (p, s) -> {
            if (!p.str("orderId").isEmpty()) {
                JsonObject order = store.find("orders", "id", p.str("orderId"));
                if (order == null) throw Refusal.fail("订单不存在");
                return qrPng("type=wxPay&orderId=" + text(order, "id") + "&amount=" + money(number(order, "lastAmount")));
            }
            if (s == null) throw new Refusal("login.error", "登录失效，请重新登录");
            return qrPng("type=payCode&pin=" + text(s.user, "pin"));
        });

        // ---- pay password
        server.signed("order/account/isInitPass", (p, s) -> s.user.has("payPassword"));
        server.signed("order/account/initPass", (p, s) -> {
            if (s.user.has("payPassword")) throw Refusal.fail("已设置过支付密码");
            s.user.addProperty("payPassword", payPassword(p.str("password")));
            return true;
        });
        server.signed("platform/account/forgetPayPassBuildMessage", (p, s) -> {
            if (!p.str("mobile").equals(text(s.user, "phone"))) throw Refusal.fail("请输入本账号绑定的手机号");
            store.issueCode(p.str("mobile"));
            return true;
        });
        server.signed("platform/account/forgetPayPass", (p, s) -> {
            String password = payPassword(p.str("password"));
            if (!store.useCode(text(s.user, "phone"), p.str("code"))) throw Refusal.fail("验证码错误");
            s.user.addProperty("payPassword", password);
            return true;
        });

        // ---- recharge and coins: pay orders of the wallet, paid through the payment stand-in
        server.signed("order/order/preRecharge", (p, s) -> {
            double amount = Double.parseDouble(p.need("amount", "请输入金额"));
            if (amount <= 0) throw Refusal.fail("输入金额错误");
            return payOrder(store, s, "recharge", amount, 0).get("id");
        });
        server.on("order/product/coinPriceSet", (p, s) -> {
            JsonObject a = new JsonObject();
            a.add("list", array(store.table("coinPrices")));
            return a;
        });
        server.signed("order/order/createCoinOrder", (p, s) -> {
            JsonObject price = store.find("coinPrices", "count", p.str("count"));
            if (price == null) throw Refusal.fail("请选择充值数额");
            JsonObject order = payOrder(store, s, "coin", number(price, "totalMoney"), number(price, "count"));
            JsonObject a = new JsonObject();
            a.add("id", order.get("id"));
            a.add("amount", order.get("amount"));
            return a;
        });
        Handler balancePay = server.handler("order/order/balancePayOrder");
        server.signed("order/order/balancePayOrder", (p, s) -> {
            JsonObject mine = store.find("payOrders", "id", p.str("orderId"));
            JsonObject order = mine != null ? mine : store.find("orders", "id", p.str("orderId"));
            double amount = order == null ? 0 : number(order, mine != null ? "amount" : "lastAmount");
            if (mine != null) {
                waiting(mine, s);
                checkPayPassword(s, p.str("password"));
            }
            if (amount > number(wallet(store, s), "balance")) throw Refusal.fail("余额不足");
            if (mine == null) delegate(balancePay, p, s);
            else pay(store, mine, "余额支付未完成");
            log(store, s, "balance", "bar", -amount, mine == null ? "酒吧消费" : "购买也坛币");
            return true;
        });
        Handler wxPay = server.handler("order/order/wxAppPay");
        server.signed("order/order/wxAppPay", (p, s) -> {
            JsonObject mine = store.find("payOrders", "id", p.str("orderId"));
            if (mine == null) return delegate(wxPay, p, s);
            waiting(mine, s);
            if (BackendServer.paymentsSucceed) pay(store, mine, "");
            JsonObject a = new JsonObject();
            a.addProperty("rc_result", "order=" + text(mine, "id") + "&amount=" + money(number(mine, "amount")));
            a.addProperty("userName", "gh_pay");
            return a;
        });
        Handler quickSend = server.handler("order/order/quickSendCode");
        server.signed("order/order/quickSendCode", (p, s) -> {
            JsonObject mine = store.find("payOrders", "id", p.str("orderId"));
            if (mine == null) return delegate(quickSend, p, s);
            waiting(mine, s);
            store.issueCode(text(card(store, s, p.str("bankCardId")), "phone"));
            return true;
        });
        Handler quickPay = server.handler("order/order/quickPay");
        server.signed("order/order/quickPay", (p, s) -> {
            JsonObject mine = store.find("payOrders", "id", p.str("orderId"));
            if (mine == null) return delegate(quickPay, p, s);
            waiting(mine, s);
            if (!store.useCode(text(card(store, s, p.str("bankCardId")), "phone"), p.str("code"))) {
                throw Refusal.fail("验证码错误");
            }
            return pay(store, mine, "银行卡支付未完成");
        });
        server.signed("order/order/isPaySuccess", (p, s) -> {
            JsonObject mine = store.find("payOrders", "id", p.str("orderId"));
            JsonObject order = mine != null ? mine : store.find("orders", "id", p.str("orderId"));
            if (order == null) throw Refusal.fail("订单不存在");
            return "Success".equals(text(order, "payStatus"));
        });

        // ---- withdrawals
        server.on("order/withdrawal/rule", (p, s) -> store.table("withdrawalRule").get(0));
        server.signed("order/withdrawal/personalDrawOut", (p, s) -> {
            double amount = Double.parseDouble(p.need("amount", "请输入金额"));
            JsonObject card = card(store, s, p.str("bankCardId"));
            checkPayPassword(s, p.str("password"));
            if (amount < number(store.table("withdrawalRule").get(0), "amount")) throw Refusal.fail("提现金额过低");
            if (amount > number(wallet(store, s), "balance")) throw Refusal.fail("余额不足");
            log(store, s, "balance", "pay", -amount, "提现到" + text(card, "bankName"));
            return true;
        });
        server.signed("order/withdrawal/gift", (p, s) -> {
            double amount = Double.parseDouble(p.need("amount", "请输入金额"));
            if (amount <= 0) throw Refusal.fail("输入金额错误");
            if (amount > number(wallet(store, s), "giftIncome")) throw Refusal.fail("礼物收益不足");
            wallet(store, s).addProperty("giftIncome", number(wallet(store, s), "giftIncome") - amount);
            log(store, s, "balance", "service", amount, "礼物收益提现");
            return true;
        });

        // ---- bank cards
        server.signed("order/bankCard/cardList", (p, s) -> {
            JsonObject a = new JsonObject();
            a.add("list", array(Store.page(cards(store, s), p.num("page", 0), p.num("size", 20))));
            return a;
        });
        server.signed("order/bankCard/unBind", (p, s) -> {
            JsonObject card = card(store, s, p.str("id"));
            store.table("bankCards").remove(card);
            return true;
        });
        server.signed("order/bankCard/setDefaultBank", (p, s) -> {
            JsonObject card = card(store, s, p.str("id"));
            boolean on = "YES".equals(p.str("isDefault"));
            if (on) cards(store, s).forEach(c -> c.addProperty("isDefault", "NO"));
            card.addProperty("isDefault", on ? "YES" : "NO");
            return true;
        });
        server.signed("order/bankCard/userAuthenticate", (p, s) -> {
            if (!s.user.has("realName")) throw new Refusal("userAuthenticate.error", "您还未实名认证");
            return s.user.get("realName");
        });
        server.signed("order/bankCard/getBankName", (p, s) -> {
            String cardNo = p.need("cardNo", "请填写持卡人本人银行卡号");
            for (JsonObject bin : store.table("bankBins")) {
                if (cardNo.startsWith(text(bin, "prefix"))) {
                    JsonObject a = new JsonObject();
                    for (String key : new String[]{"bankName", "bankType", "cardType"}) a.add(key, bin.get(key));
                    return a;
                }
            }
            throw Refusal.fail("暂不支持该银行卡");
        });
        server.signed("order/bankCard/addBankCard", (p, s) -> {
            if (!p.str("name").equals(text(s.user, "realName"))) throw Refusal.fail("请绑定本人的银行卡");
            String cardNo = p.need("cardNo", "请填写持卡人本人银行卡号");
            if (store.find("bankCards", "cardNumber", cardNo) != null) throw Refusal.fail("该银行卡已绑定");
            JsonObject apply = new JsonObject();
            apply.addProperty("id", store.newId());
            apply.addProperty("pin", text(s.user, "pin"));
            for (String key : new String[]{"phone", "bankName", "bankType", "cardType"}) apply.add(key, p.json.get(key));
            apply.addProperty("cardNumber", cardNo);
            store.table("bankCardApplies").add(apply);
            return text(apply, "id");
        });
        server.signed("order/bankCard/sendCode", (p, s) -> {
            JsonObject apply = apply(store, s, p.str("sendCodeId"));
            apply.addProperty("orderPayId", store.newId());
            store.issueCode(text(apply, "phone"));
            return text(apply, "orderPayId");
        });
        server.signed("order/bankCard/bindBankCard", (p, s) -> {
            JsonObject apply = apply(store, s, p.str("sendCodeId"));
            if (!text(apply, "orderPayId").equals(p.str("orderPayId"))) throw Refusal.fail("请先获取验证码");
            if (!store.useCode(text(apply, "phone"), p.str("code"))) throw Refusal.fail("验证码错误");
            store.table("bankCardApplies").remove(apply);
            JsonObject card = new JsonObject();
            card.addProperty("id", store.newId());
            card.addProperty("pin", text(s.user, "pin"));
            card.add("bankName", apply.get("bankName"));
            card.add("cardNumber", apply.get("cardNumber"));
            card.addProperty("bankType", (int) number(apply, "bankType"));
            card.add("bankTypeName", apply.get("cardType"));
            card.add("phone", apply.get("phone"));
            card.addProperty("isDefault", cards(store, s).isEmpty() ? "YES" : "NO");
            store.table("bankCards").add(card);
            return true;
        });

        // ---- records and gifts
        server.on("platform/config", (p, s) -> {
            Map<String, JsonArray> types = new LinkedHashMap<>();
            int version = 0;
            for (JsonObject gift : store.table("gifts")) {
                JsonObject r = new JsonObject();
                for (String key : new String[]{"code", "name", "price", "animation"}) r.add(key, gift.get(key));
                r.addProperty("imgUrl", server.base() + text(gift, "img"));
                r.addProperty("svgUrl", server.base() + text(gift, "svga"));
                types.computeIfAbsent(text(gift, "type"), k -> new JsonArray()).add(r);
                version = Math.max(version, (int) number(gift, "version"));
            }
            JsonArray list = new JsonArray();
            types.forEach((name, gifts) -> {
                JsonObject type = new JsonObject();
                type.addProperty("name", name);
                type.add("list", gifts);
                list.add(type);
            });
            JsonObject a = new JsonObject();
            a.addProperty("giftVersion", version);
            a.add("types", list);
            return a;
        });
        for (JsonObject gift : store.table("gifts")) {
            for (String file : new String[]{text(gift, "img"), text(gift, "svga")}) {
                server.on(file, (p, s) -> Store.file(file));
            }
        }
        // a gift sent in a room, as the IM relay passes the room's messages on
        ImRelay.copyRoomMessagesTo(msg -> {
            if (!"custom".equals(text(msg, "msgType")) || text(msg, "attach").isEmpty()) return;
            JsonObject attach = new JsonParser().parse(text(msg, "attach")).getAsJsonObject();
            if (!"gift".equals(text(attach, "type"))) return;
            JsonObject data = attach.getAsJsonObject("data");
            synchronized (store) {
                JsonObject sender = store.find("users", "accid", text(msg, "from"));
                JsonObject gift = store.find("gifts", "code", text(data, "giftCode"));
                if (sender == null || gift == null) return;
                JsonObject row = new JsonObject();
                row.addProperty("senderPin", text(sender, "pin"));
                row.addProperty("recipientPin", text(data, "receiveUserPin"));
                row.addProperty("giftCode", text(gift, "code"));
                row.addProperty("giftCount", (int) number(data, "count"));
                row.addProperty("giftPrice", number(gift, "price") * number(data, "count"));
                row.addProperty("createTime", now());
                store.table("giftLogs").add(row);
            }
        });
        server.signed("platform/account/accountLog", (p, s) -> {
            String account = p.str("type").isEmpty() ? "balance" : p.str("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.table("accountLogs")) {
                if (!text(row, "pin").equals(text(s.user, "pin")) || !account.equals(text(row, "account"))) continue;
                if (!p.str("filter").isEmpty() && !p.str("filter").equals(text(row, "filter"))) continue;
                if (!p.str("time").isEmpty() && !text(row, "createTime").startsWith(p.str("time"))) continue;
                JsonObject r = new JsonObject();
                for (String key : new String[]{"changeAmount", "remark", "createTime"}) r.add(key, row.get(key));
                r.addProperty("createDate", text(row, "createTime").substring(0, 10));
                rows.add(0, r);
            }
            JsonObject a = new JsonObject();
            a.add("list", array(Store.page(rows, p.num("page", 0), p.num("size", 20))));
            return a;
        });
        server.signed("sns/gift/buildStatistics", (p, s) -> {
            JsonObject a = new JsonObject();
            a.addProperty("recipienTotal", giftCount(store, s, "recipientPin"));
            a.addProperty("sendTotal", giftCount(store, s, "senderPin"));
            return a;
        });
        server.signed("sns/gift/buildClassStatistics", (p, s) -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject row : gifts(store, s, p.str("type"))) {
                counts.merge(text(row, "giftCode"), (int) number(row, "giftCount"), Integer::sum);
            }
            JsonArray list = new JsonArray();
            counts.forEach((code, count) -> {
                JsonObject r = new JsonObject();
                r.addProperty("giftCode", code);
                r.addProperty("giftCount", count);
                list.add(r);
            });
            JsonObject a = new JsonObject();
            a.add("list", list);
            return a;
        });
        server.signed("sns/gift/queryGiftLog", (p, s) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : gifts(store, s, p.str("type"))) {
                JsonObject r = row.deepCopy();
                JsonObject sender = user(store, text(row, "senderPin"));
                JsonObject recipient = user(store, text(row, "recipientPin"));
                r.add("senderNickName", sender.get("nickName"));
                r.add("senderIcon", sender.get("icon"));
                r.add("recipientName", recipient.get("nickName"));
                r.add("recipientIcon", recipient.get("icon"));
                rows.add(0, r);
            }
            JsonObject a = new JsonObject();
            a.add("list", array(Store.page(rows, p.num("page", 0), p.num("size", 20))));
            return a;
        });
    }

    /** A QR code of the text, as a PNG picture. */
    private static byte[] qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static Object delegate(Handler handler, BackendServer.Params p, Session s) {
        if (handler == null) throw Refusal.fail("订单不存在");
        return handler.handle(p, s);
    }

    private static JsonObject payOrder(Store store, Session s, String kind, double amount, double count) {
        JsonObject order = new JsonObject();
        order.addProperty("id", store.newId());
        order.addProperty("pin", text(s.user, "pin"));
        order.addProperty("kind", kind);
        order.addProperty("amount", amount);
        order.addProperty("count", (long) count);
        order.addProperty("payStatus", "Wait");
        store.table("payOrders").add(order);
        return order;
    }

    private static void waiting(JsonObject order, Session s) {
        if (!text(order, "pin").equals(text(s.user, "pin"))) throw Refusal.fail("订单不存在");
        if (!"Wait".equals(text(order, "payStatus"))) throw Refusal.fail("订单已关闭或已支付");
    }

    /** Pays a wallet order when the payment stand-in is set to paid: credits it and tells the app. */
    private static Object pay(Store store, JsonObject order, String unpaid) {
        if (!BackendServer.paymentsSucceed) throw Refusal.fail(unpaid);
        order.addProperty("payStatus", "Success");
        JsonObject user = user(store, text(order, "pin"));
        Session owner = new Session(user, "client");
        if ("coin".equals(text(order, "kind"))) {
            log(store, owner, "coin", "coin", number(order, "count"), "充值也坛币");
        } else {
            log(store, owner, "balance", "pay", number(order, "amount"), "余额充值");
        }
        JsonObject content = new JsonObject();
        content.add("id", order.get("id"));
        content.add("orderPayId", order.get("id"));
        content.add("orderType", order.get("kind"));
        content.addProperty("payStatus", "Success");
        content.addProperty("barOrderUpdate", "YES");
        content.add("payPin", order.get("pin"));
        content.add("lastAmount", order.get("amount"));
        OrderEndpoints.notifyOrder(user, content);
        return true;
    }

    /** Changes the user's balance or coins and writes the ledger row the records show. */
    static void log(Store store, Session s, String account, String filter, double change, String remark) {
        String field = "coin".equals(account) ? "coin" : "balance";
        JsonObject wallet = wallet(store, s);
        wallet.addProperty(field, number(wallet, field) + change);
        JsonObject row = new JsonObject();
        row.addProperty("pin", text(s.user, "pin"));
        row.addProperty("account", account);
        row.addProperty("filter", filter);
        row.addProperty("changeAmount", change);
        row.addProperty("remark", remark);
        row.addProperty("createTime", now());
        store.table("accountLogs").add(row);
    }

    /** The user's wallet row (balance, coin, giftIncome), opened empty on first use. */
    static JsonObject wallet(Store store, Session s) {
        JsonObject wallet = store.find("wallets", "pin", text(s.user, "pin"));
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("pin", text(s.user, "pin"));
            store.table("wallets").add(wallet);
        }
        return wallet;
    }

    private static void checkPayPassword(Session s, String password) {
        if (!s.user.has("payPassword")) throw new Refusal("pass.init", "未设置支付密码，请先设置支付密码");
        if (!text(s.user, "payPassword").equals(password)) throw Refusal.fail("支付密码错误");
    }

    private static String payPassword(String password) {
        if (!password.matches("\\d{6}")) throw Refusal.fail("请输入6位数字密码");
        return password;
    }

    private static List<JsonObject> cards(Store store, Session s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.table("bankCards")) {
            if (text(c, "pin").equals(text(s.user, "pin"))) rows.add(c);
        }
        return rows;
    }

    private static JsonObject card(Store store, Session s, String id) {
        JsonObject card = store.find("bankCards", "id", id);
        if (card == null || !text(card, "pin").equals(text(s.user, "pin"))) throw Refusal.fail("请选择银行卡");
        return card;
    }

    private static JsonObject apply(Store store, Session s, String id) {
        JsonObject apply = store.find("bankCardApplies", "id", id);
        if (apply == null || !text(apply, "pin").equals(text(s.user, "pin"))) throw Refusal.fail("请重新填写银行卡信息");
        return apply;
    }

    private static JsonObject user(Store store, String pin) {
        JsonObject user = store.find("users", "pin", pin);
        return user == null ? new JsonObject() : user;
    }

    private static List<JsonObject> gifts(Store store, Session s, String type) {
        String field = "Send".equals(type) ? "senderPin" : "recipientPin";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table("giftLogs")) {
            if (text(row, field).equals(text(s.user, "pin"))) rows.add(row);
        }
        return rows;
    }

    private static int giftCount(Store store, Session s, String field) {
        int total = 0;
        for (JsonObject row : store.table("giftLogs")) {
            if (text(row, field).equals(text(s.user, "pin"))) total += (int) number(row, "giftCount");
        }
        return total;
    }
}
