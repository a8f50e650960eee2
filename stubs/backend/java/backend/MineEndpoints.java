// Backend stand-in: the mine tab, profiles, settings, verification, VIP and levels.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer.Refusal;
import backend.BackendServer.Session;

final class MineEndpoints {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final int AVATAR_CHECKS_A_MONTH = 3;

    private MineEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // profiles
        server.signed("platform/userInfo/homepage", (p, s) -> profile(store, s.user, s.user));
        server.on("platform/userInfo/otherHomepage", (p, s) -> {
            JsonObject user = user(store, p.need("pin", "用户不存在"));
            JsonObject viewer = s == null ? null : s.user;
            if (viewer != null && viewer != user) {
                JsonObject scan = new JsonObject();
                scan.addProperty("pin", text(user, "pin"));
                scan.addProperty("scanPin", text(viewer, "pin"));
                scan.addProperty("type", "1");
                scan.addProperty("scanTime", now());
                store.table("scans").add(scan);
                ImRelay.sendCustomNotification(text(user, "accid"), "{\"attachMsgType\":\"scanUser\",\"content\":\"{}\"}");
            }
            return profile(store, user, viewer);
        });
        server.signed("platform/userInfo/center", (p, s) -> {
            String pin = text(s.user, "pin");
            JsonObject a = new JsonObject();
            int attention = 0, fans = 0, friends = 0;
            for (JsonObject f : store.table("follows")) {
                boolean mine = pin.equals(text(f, "pin"));
                if (mine) attention++;
                if (pin.equals(text(f, "target"))) fans++;
                if (mine && follows(store, text(f, "target"), pin)) friends++;
            }
            int groups = 0;
            for (JsonObject g : store.table("groups")) {
                if (g.has("members") && g.get("members").toString().contains("\"" + pin + "\"")) groups++;
            }
            int wait = 0, used = 0, appraise = 0;
            for (JsonObject o : store.table("orders")) {
                if (!pin.equals(text(o, "pin")) || "service".equals(text(o, "type"))) continue;
                boolean paid = "Success".equals(text(o, "payStatus")), consumed = "YES".equals(text(o, "consumeStatus"));
                if ("Wait".equals(text(o, "payStatus"))) wait++;
                if (paid && !consumed) used++;
                if (paid && consumed && !"product".equals(text(o, "type")) && !"YES".equals(text(o, "appraiseStatus"))) appraise++;
            }
            a.addProperty("friendCount", friends);
            a.addProperty("attentionCount", attention);
            a.addProperty("fansCount", fans);
            a.addProperty("clusterCount", groups);
            a.addProperty("obligationCount", wait);
            a.addProperty("usedCount", used);
            a.addProperty("prepareEvaluateCount", appraise);
            return a;
        });
        server.signed("platform/invite/findOne", (p, s) -> {
            JsonObject invite = new JsonObject();
            List<JsonObject> rows = store.table("invites");
            invite.addProperty("status", !rows.isEmpty());
            if (!rows.isEmpty()) {
                invite.add("imgUrl", rows.get(0).get("imgUrl"));
                invite.addProperty("inviteUrl", text(rows.get(0), "inviteUrl") + "?pin=" + text(s.user, "pin"));
            }
            return invite;
        });

        // editing my profile
        server.signed("platform/userInfo/uploadSinglePhoto", (p, s) -> {
            JsonArray files = p.json.has("files") ? p.json.getAsJsonArray("files") : new JsonArray();
            if (files.size() == 0) throw Refusal.fail("请选择图片");
            JsonArray photos = photos(store, s.user);
            JsonObject photo = new JsonObject();
            photo.addProperty("id", store.newId());
            photo.addProperty("pin", text(s.user, "pin"));
            photo.addProperty("type", 1);
            photo.addProperty("content", "/user/" + text(s.user, "pin") + "/" + photo.get("id").getAsString() + "_"
                    + text(files.get(0).getAsJsonObject(), "name"));
            photo.addProperty("seq", photos.size() + 1);
            photo.addProperty("isVerify", 2);
            photos.add(photo);
            return photo;
        });
        server.signed("platform/userInfo/updatePhotos", (p, s) -> {
            JsonArray old = photos(store, s.user);
            JsonArray kept = new JsonArray();
            JsonArray sent = p.json.has("photos") ? p.json.getAsJsonArray("photos") : new JsonArray();
            for (JsonElement e : sent) {
                JsonObject photo = find(old, text(e.getAsJsonObject(), "id"));
                if (photo == null || "delete".equals(text(e.getAsJsonObject(), "operateType"))) continue;
                photo.addProperty("seq", e.getAsJsonObject().get("seq").getAsInt());
                kept.add(photo);
            }
            if (kept.size() == 0) throw Refusal.fail("无法继续删除，至少保存一张图片作为头像");
            List<JsonElement> sorted = new ArrayList<>();
            kept.forEach(sorted::add);
            sorted.sort((a, b) -> a.getAsJsonObject().get("seq").getAsInt() - b.getAsJsonObject().get("seq").getAsInt());
            JsonArray photos = new JsonArray();
            sorted.forEach(photos::add);
            s.user.add("photos", photos);
            s.user.addProperty("icon", text(photos.get(0).getAsJsonObject(), "content"));
            AccountEndpoints.publish(s.user);
            return true;
        });
        server.signed("platform/verify/realAvatar", (p, s) -> {
            JsonObject photo = find(photos(store, s.user), p.need("id", "请上传头像"));
            if (photo == null) throw Refusal.fail("头像不存在");
            if (!s.user.has("personVerified")) throw Refusal.fail("请先进行真人认证");
            int left = avatarChecksLeft(s.user);
            if (left <= 0) throw Refusal.fail("本月认证次数已用完");
            s.user.addProperty("avatarChecks", month() + ":" + (AVATAR_CHECKS_A_MONTH - left + 1));
            photo.addProperty("isVerify", 1);
            JsonObject a = new JsonObject();
            a.addProperty("success", true);
            a.addProperty("avatarVerifyLeftNum", left - 1);
            return a;
        });
        server.signed("platform/setting/city", (p, s) -> set(s.user, "city", p.need("city", "请选择城市")));
        server.signed("platform/setting/birthday", (p, s) -> {
            String birthday = p.need("birthday", "请选择出生日期");
            int age = age(birthday);
            if (age < 18 || age > 100) throw Refusal.fail("出生日期不正确");
            set(s.user, "birthday", birthday);
            AccountEndpoints.publish(s.user);
            return true;
        });
        server.signed("platform/setting/isShowCar", (p, s) -> set(s.user, "isShowCar", "YES".equals(p.str("isShowCar")) ? "1" : "2"));
        server.signed("pass/login/changeNick", (p, s) -> {
            set(s.user, "nickName", p.need("nickName", "请输入昵称"));
            AccountEndpoints.publish(s.user);
            return true;
        });
        server.signed("pass/login/changeSign", (p, s) -> set(s.user, "sign", p.need("sign", "请输入个性签名")));

        // relations with another user (follows and blacks: ContactEndpoints)
        server.signed("sns/attention/updateAlias", (p, s) -> set(followed(store, s, p), "alias", p.str("remark")));
        server.signed("sns/attention/changeSeeCircle", (p, s) -> set(followed(store, s, p), "seeCircle", yesNo(p.str("state"))));
        server.signed("sns/attention/changeHide", (p, s) -> set(followed(store, s, p), "hide", yesNo(p.str("state"))));

        // who viewed / liked me
        server.signed("sns/scan/findScanCount", (p, s) -> {
            JsonObject a = new JsonObject();
            a.addProperty("scanNum", scans(store, s.user, "1").size());
            a.addProperty("likeNum", scans(store, s.user, "2").size());
            return a;
        });
        server.signed("sns/scan/queryScan", (p, s) -> {
            if (level(store, s.user) == 1) throw Refusal.fail("该功能为会员特权");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject scan : scans(store, s.user, p.need("type", "type"))) {
                JsonObject viewer = store.find("users", "pin", text(scan, "scanPin"));
                if (viewer == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("scanPin", text(viewer, "pin"));
                row.addProperty("avatar", text(viewer, "icon"));
                row.addProperty("nickName", text(viewer, "nickName"));
                row.addProperty("age", age(text(viewer, "birthday")));
                row.addProperty("sexType", viewer.has("sexType") ? viewer.get("sexType").getAsInt() : 0);
                row.addProperty("userLevel", level(store, viewer));
                row.addProperty("isVerify", viewer.has("personVerified") ? 1 : 2);
                row.addProperty("isOnline", "hide".equals(text(viewer, "online")) ? 2 : 1);
                row.addProperty("scanTime", text(scan, "scanTime"));
                rows.add(0, row);
            }
            JsonObject a = new JsonObject();
            a.addProperty("totalCount", rows.size());
            a.add("list", new com.google.gson.Gson().toJsonTree(Store.page(rows, p.num("page", 0), p.num("size", 20))));
            return a;
        });
        server.signed("sns/scan/deleteScan", (p, s) -> {
            store.table("scans").removeAll(scans(store, s.user, p.need("type", "type")));
            return true;
        });

        // settings
        server.signed("im/user/sysAccid", (p, s) -> {
            List<JsonObject> rows = store.table("customerService");
            if (rows.isEmpty()) throw Refusal.fail("暂无客服");
            return rows.get(0);
        });
        server.signed("platform/setting/online", (p, s) -> {
            String status = p.str("status");
            if (!"on".equals(status) && !"hide".equals(status)) throw Refusal.fail("状态错误");
            return set(s.user, "online", status);
        });
        server.signed("platform/setting/location", (p, s) -> {
            for (String key : new String[]{"address", "latitude", "longitude"}) s.user.add(key, p.json.get(key));
            return true;
        });
        server.signed("platform/feedback/save", (p, s) -> {
            String content = p.need("content", "请输入反馈内容");
            if (content.length() <= 5) throw Refusal.fail("反馈内容至少6个字");
            JsonObject row = p.json.deepCopy();
            row.addProperty("pin", text(s.user, "pin"));
            row.addProperty("time", now());
            store.table("feedback").add(row);
            return true;
        });

        // verification
        server.signed("platform/userInfo/findIdCard", (p, s) -> {
            JsonObject a = new JsonObject();
            if (s.user.has("realName")) {
                a.add("name", s.user.get("realName"));
                a.add("number", s.user.get("idNumber"));
            }
            return a;
        });
        server.signed("platform/verify/idCardToken", (p, s) -> {
            if (s.user.has("realName")) throw Refusal.fail("已完成实名认证");
            JsonObject check = new JsonObject();
            check.addProperty("bizId", store.newId());
            check.addProperty("pin", text(s.user, "pin"));
            check.addProperty("name", p.need("name", "请填写你的姓名"));
            check.addProperty("number", p.need("card", "请填写你的身份证号码").toUpperCase(Locale.ROOT));
            store.table("idChecks").add(check);
            JsonObject a = new JsonObject();
            a.add("bizId", check.get("bizId"));
            a.addProperty("token", "rp-" + check.get("bizId").getAsString());
            return a;
        });
        server.signed("platform/verify/idCardResult", (p, s) -> {
            JsonObject check = store.find("idChecks", "bizId", p.need("token", "认证已失效"));
            if (check == null || !text(check, "pin").equals(text(s.user, "pin"))) {
                throw Refusal.fail("认证已失效");
            }
            String number = text(check, "number");
            int status;
            JsonObject holder = store.find("users", "idNumber", number);
            if (!idNumberValid(number)) {
                status = 2;
            } else if (holder != null && holder != s.user) {
                status = 9;
            } else {
                status = 1;
                s.user.add("realName", check.get("name"));
                s.user.addProperty("idNumber", number);
            }
            store.table("idChecks").remove(check);
            JsonObject a = new JsonObject();
            a.addProperty("verifyStatus", status);
            return a;
        });
        server.signed("platform/verify/realIconToken", (p, s) -> {
            if (!s.user.has("realName")) throw new Refusal("no.realName", "请先进行实名认证");
            if (text(s.user, "icon").isEmpty()) throw Refusal.fail("请先上传头像");
            JsonObject check = new JsonObject();
            check.addProperty("bizId", store.newId());
            check.addProperty("pin", text(s.user, "pin"));
            store.table("iconChecks").add(check);
            JsonObject a = new JsonObject();
            a.add("bizId", check.get("bizId"));
            a.addProperty("token", "rp-" + check.get("bizId").getAsString());
            return a;
        });
        server.signed("platform/verify/realIconResult", (p, s) -> {
            JsonObject check = store.find("iconChecks", "bizId", p.need("token", "认证已失效"));
            if (check == null || !text(check, "pin").equals(text(s.user, "pin"))) {
                throw Refusal.fail("认证已失效");
            }
            store.table("iconChecks").remove(check);
            s.user.addProperty("personVerified", true);
            photos(store, s.user).get(0).getAsJsonObject().addProperty("isVerify", 1);
            return true;
        });
        server.signed("platform/verify/vehicle", (p, s) -> {
            String image = p.need("image", "请上传行驶证照片");
            if (!s.user.has("realName")) throw Refusal.fail("请先进行实名认证");
            if (level(store, s.user) == 1) throw Refusal.fail("车辆认证为会员功能，请先充值会员");
            JsonObject car = new JsonObject();
            car.addProperty("id", store.newId());
            car.addProperty("pin", text(s.user, "pin"));
            car.addProperty("image", image);
            car.addProperty("verifyStatus", 1);
            car.add("owner", s.user.get("realName"));
            car.addProperty("model", "");
            car.addProperty("vehicleType", "");
            store.table("cars").add(car);
            return car;
        });
        server.signed("platform/car/list", (p, s) -> cars(store, text(s.user, "pin")));
        server.on("platform/car/listOther", (p, s) -> {
            JsonObject user = user(store, p.need("pin", "用户不存在"));
            if (!"1".equals(text(user, "isShowCar"))) return new JsonObject();
            return cars(store, text(user, "pin"));
        });
        server.signed("platform/car/delete", (p, s) -> {
            JsonObject car = store.find("cars", "id", p.need("vehicleId", "车辆不存在"));
            if (car == null || !text(car, "pin").equals(text(s.user, "pin"))) throw Refusal.fail("车辆不存在");
            store.table("cars").remove(car);
            return true;
        });

        // VIP and levels
        server.signed("order/order/vipCentre", (p, s) -> {
            JsonObject a = new JsonObject();
            a.addProperty("userLevel", level(store, s.user));
            a.addProperty("memberDeadline", text(s.user, "memberDeadline"));
            return a;
        });
        server.signed("order/order/vipPrice", (p, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : store.table("vipPrices")) {
                if (p.str("type").isEmpty() || p.str("type").equals(text(row, "type"))) list.add(row);
            }
            JsonObject a = new JsonObject();
            a.add("list", list);
            return a;
        });
        server.signed("order/order/vipDecut", (p, s) -> {
            JsonObject a = new JsonObject();
            a.addProperty("decutMoney", decut(store, s.user));
            return a;
        });
        server.signed("platform/setting/findVipExpireNotice", (p, s) -> !"NO".equals(text(s.user, "vipExpireNotice")));
        server.signed("platform/setting/vipExpireNotice", (p, s) -> set(s.user, "vipExpireNotice", "true".equals(p.str("notice")) ? "YES" : "NO"));
        server.signed("order/order/createServiceOrder", (p, s) -> {
            JsonObject product = store.find("vipPrices", "id", p.need("productId", "请选择会员套餐"));
            if (product == null) throw Refusal.fail("会员套餐不存在");
            boolean upgrade = "YES".equals(p.str("isUpgrade"));
            int level = level(store, s.user);
            if (upgrade && (level != 2 || !"svip".equals(text(product, "type")))) throw Refusal.fail("当前会员无法升级");
            if (!upgrade && level == 3 && "vip".equals(text(product, "type"))) throw Refusal.fail("SVIP 会员无法续费 VIP");
            double amount = "YES".equals(text(product, "isActivity")) ? product.get("salePrice").getAsDouble()
                    : product.get("price").getAsDouble();
            if (upgrade) amount = Math.max(0.01, Math.round((amount - decut(store, s.user)) * 100) / 100.0);
            JsonObject order = new JsonObject();
            order.addProperty("id", store.newId());
            order.addProperty("pin", text(s.user, "pin"));
            order.addProperty("type", "service");
            order.addProperty("productId", text(product, "id"));
            order.addProperty("isUpgrade", upgrade);
            order.addProperty("channel", p.str("channel"));
            order.addProperty("totalAmount", amount);
            order.addProperty("lastAmount", amount);
            order.addProperty("payStatus", "Wait");
            order.addProperty("createTime", now());
            store.table("orders").add(order);
            JsonObject a = new JsonObject();
            a.add("id", order.get("id"));
            a.addProperty("amount", amount);
            return a;
        });
        server.signed("platform/userInfo/wealthDetail", (p, s) -> wealth(store, s.user));
        server.on("platform/userInfo/otherWealth", (p, s) -> wealth(store, user(store, p.need("pin", "用户不存在"))));
    }

    /** What the app reads from UserSelfBean; the viewer's relation when it is another's profile. */
    static JsonObject profile(Store store, JsonObject user, JsonObject viewer) {
        JsonObject a = new JsonObject();
        for (String key : new String[]{"pin", "accid", "nickName", "icon", "sexType", "birthday", "sign", "city", "memberDeadline"}) {
            if (user.has(key)) a.add(key, user.get(key));
        }
        a.addProperty("account", text(user, "phone"));
        a.addProperty("age", age(text(user, "birthday")));
        a.addProperty("userLevel", level(store, user));
        a.addProperty("idVerify", user.has("personVerified") ? 1 : 2);
        a.addProperty("isRealNameAuth", user.has("realName") ? 1 : 2);
        JsonArray photos = photos(store, user);
        a.add("photos", photos);
        a.addProperty("isRealIconVerify", photos.size() > 0
                && photos.get(0).getAsJsonObject().get("isVerify").getAsInt() == 1 ? 1 : 2);
        a.addProperty("avatarVerifyLeftNum", avatarChecksLeft(user));
        int cars = cars(store, text(user, "pin")).getAsJsonArray("list").size();
        a.addProperty("isCarVerify", cars > 0 ? 1 : 2);
        a.addProperty("verifyCarNum", cars);
        a.addProperty("isShowCar", "1".equals(text(user, "isShowCar")) ? 1 : 2);
        a.addProperty("online", "hide".equals(text(user, "online")) ? 2 : 1);
        a.addProperty("isInitPass", user.has("password") ? 1 : 2);
        a.addProperty("isInitPayPass", user.has("payPassword") ? 1 : 2);
        JsonObject wealth = wealth(store, user);
        a.add("wealthLevel", wealth.get("num"));
        a.add("wealthIcon", wealth.get("icon"));
        JsonObject f = viewer == null || viewer == user ? null : follow(store, viewer, user);
        a.addProperty("isConcern", f != null ? "YES" : "NO");
        if (viewer != null && viewer != user) {
            a.addProperty("alias", f == null ? "" : text(f, "alias"));
            a.addProperty("isSeeCircle", f == null || !"NO".equals(text(f, "seeCircle")) ? "YES" : "NO");
            a.addProperty("isHide", f != null && "YES".equals(text(f, "hide")) ? "YES" : "NO");
            a.addProperty("isBlack", blacked(store, viewer, user) != null ? "YES" : "NO");
        }
        return a;
    }

    /** The member level (1 none, 2 VIP, 3 SVIP) once paid service orders are counted and lapsed ones dropped. */
    static int level(Store store, JsonObject user) {
        String pin = text(user, "pin");
        for (JsonObject order : store.table("orders")) {
            if (!"service".equals(text(order, "type")) || !pin.equals(text(order, "pin"))
                    || !"Success".equals(text(order, "payStatus")) || order.has("applied")) continue;
            JsonObject product = store.find("vipPrices", "id", text(order, "productId"));
            int level = "svip".equals(text(product, "type")) ? 3 : 2;
            Date from = new Date();
            Date deadline = parse(text(user, "memberDeadline"));
            if (!order.get("isUpgrade").getAsBoolean() && deadline != null && deadline.after(from)) from = deadline;
            Calendar c = Calendar.getInstance();
            c.setTime(from);
            c.add(Calendar.MONTH, product.get("month").getAsInt());
            user.addProperty("memberDeadline", new SimpleDateFormat(TIME, Locale.CHINA).format(c.getTime()));
            user.addProperty("userLevel", Math.max(level, user.has("userLevel") ? user.get("userLevel").getAsInt() : 1));
            order.addProperty("applied", true);
        }
        Date deadline = parse(text(user, "memberDeadline"));
        if (deadline == null || deadline.before(new Date())) {
            user.addProperty("userLevel", 1);
            user.remove("memberDeadline");
        }
        return user.get("userLevel").getAsInt();
    }

    /** What the days left of a VIP membership are worth towards an SVIP upgrade. */
    private static double decut(Store store, JsonObject user) {
        if (level(store, user) != 2) return 0;
        double monthly = Double.MAX_VALUE;
        for (JsonObject row : store.table("vipPrices")) {
            if ("vip".equals(text(row, "type"))) monthly = Math.min(monthly, row.get("price").getAsDouble() / row.get("month").getAsInt());
        }
        long days = (parse(text(user, "memberDeadline")).getTime() - System.currentTimeMillis()) / 86400000L;
        return Math.round(monthly / 30 * days * 100) / 100.0;
    }

    private static JsonObject wealth(Store store, JsonObject user) {
        double spent = 0;
        for (JsonObject order : store.table("orders")) {
            if (text(user, "pin").equals(text(order, "pin")) && "Success".equals(text(order, "payStatus"))) {
                spent += order.get("totalAmount").getAsDouble();
            }
        }
        List<JsonObject> levels = store.table("wealthLevels");
        JsonObject reached = levels.get(0);
        JsonObject next = null;
        for (JsonObject level : levels) {
            if (spent >= level.get("reachValue").getAsInt()) reached = level;
            else if (next == null) next = level;
        }
        JsonObject a = new JsonObject();
        a.add("num", reached.get("num"));
        a.add("alias", reached.get("alias"));
        a.add("icon", reached.get("icon"));
        a.add("reachValue", (next == null ? reached : next).get("reachValue"));
        a.addProperty("consumeAmount", (int) spent);
        a.addProperty("isMax", next == null ? "YES" : "NO");
        a.addProperty("nextDiff", next == null ? 0 : (int) Math.ceil(next.get("reachValue").getAsInt() - spent));
        return a;
    }

    /** The user's photo wall; the avatar becomes its first photo when there is none yet. */
    private static JsonArray photos(Store store, JsonObject user) {
        if (!user.has("photos")) {
            JsonArray photos = new JsonArray();
            if (!text(user, "icon").isEmpty()) {
                JsonObject photo = new JsonObject();
                photo.addProperty("id", store.newId());
                photo.addProperty("pin", text(user, "pin"));
                photo.addProperty("type", 1);
                photo.addProperty("content", text(user, "icon"));
                photo.addProperty("seq", 1);
                photo.addProperty("isVerify", 2);
                photos.add(photo);
            }
            user.add("photos", photos);
        }
        return user.getAsJsonArray("photos");
    }

    private static int avatarChecksLeft(JsonObject user) {
        String used = text(user, "avatarChecks");
        return used.startsWith(month() + ":") ? AVATAR_CHECKS_A_MONTH - Integer.parseInt(used.substring(8)) : AVATAR_CHECKS_A_MONTH;
    }

    private static JsonObject cars(Store store, String pin) {
        JsonArray list = new JsonArray();
        for (JsonObject car : store.table("cars")) {
            if (pin.equals(text(car, "pin"))) list.add(car);
        }
        JsonObject a = new JsonObject();
        a.add("list", list);
        return a;
    }

    private static List<JsonObject> scans(Store store, JsonObject user, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject scan : store.table("scans")) {
            if (text(user, "pin").equals(text(scan, "pin")) && type.equals(text(scan, "type"))) rows.add(scan);
        }
        return rows;
    }

    private static JsonObject follow(Store store, JsonObject from, JsonObject to) {
        for (JsonObject f : store.table("follows")) {
            if (text(from, "pin").equals(text(f, "pin")) && text(to, "pin").equals(text(f, "target"))) return f;
        }
        return null;
    }

    private static boolean follows(Store store, String from, String to) {
        for (JsonObject f : store.table("follows")) {
            if (from.equals(text(f, "pin")) && to.equals(text(f, "target"))) return true;
        }
        return false;
    }

    /** The caller's follow of the pin's user; a refusal when there is none. */
    private static JsonObject followed(Store store, Session s, BackendServer.Params p) {
        JsonObject f = follow(store, s.user, user(store, p.need("pin", "用户不存在")));
        if (f == null) throw Refusal.fail("未关注该用户");
        return f;
    }

    private static JsonObject blacked(Store store, JsonObject from, JsonObject to) {
        for (JsonObject b : store.table("blacks")) {
            if (text(from, "pin").equals(text(b, "pin")) && text(to, "pin").equals(text(b, "target"))) return b;
        }
        return null;
    }

    private static JsonObject user(Store store, String pin) {
        JsonObject user = store.find("users", "pin", pin);
        if (user == null) throw Refusal.fail("用户不存在");
        return user;
    }

    private static JsonObject find(JsonArray rows, String id) {
        for (JsonElement e : rows) {
            if (id.equals(text(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static Object set(JsonObject row, String key, String value) {
        row.addProperty(key, value);
        return true;
    }

    private static String yesNo(String state) {
        if (!"YES".equals(state) && !"NO".equals(state)) throw Refusal.fail("状态错误");
        return state;
    }

    /** An 18-digit ID number with its birth date and check digit (GB 11643). */
    static boolean idNumberValid(String number) {
        if (!number.matches("\\d{17}[0-9X]") || parse(number.substring(6, 14), "yyyyMMdd") == null) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (number.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == number.charAt(17);
    }

    private static int age(String birthday) {
        Date born = parse(birthday.length() >= 10 ? birthday.substring(0, 10) : "", "yyyy-MM-dd");
        if (born == null) return 0;
        Calendar b = Calendar.getInstance();
        b.setTime(born);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        return now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }

    private static Date parse(String time) {
        return parse(time, TIME);
    }

    private static Date parse(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            return time.isEmpty() ? null : format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
    }

    private static String month() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }

    private static String text(JsonObject row, String key) {
        return HomeEndpoints.text(row == null ? new JsonObject() : row, key);
    }
}
