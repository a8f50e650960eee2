// Backend stand-in: account endpoints (logins, SMS codes, login passwords, WeChat binding, base info).
package backend;

import com.google.gson.JsonObject;

import java.util.Collections;

import backend.BackendServer.Refusal;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        server.on("pass/login/in", (p, s) -> {
            JsonObject user = store.find("users", "phone", p.need("account", "请输入手机号"));
            if (user == null) throw Refusal.fail("该手机号未注册");
            if (!user.has("password")) throw Refusal.fail("未设置登录密码，请使用验证码登录");
            checkPassword(user, p.str("password"));
            return server.signIn(user, "client", answer(store, user));
        });
        server.on("platform/login/in", (p, s) -> {
            JsonObject staff = store.find("staff", "account", p.need("account", "请输入账号"));
            if (staff == null) throw Refusal.fail("账号不存在");
            checkPassword(staff, p.str("password"));
            return server.signIn(staff, "merchant", answer(store, staff));
        });

        server.on("pass/login/buildLoginMobileCode", (p, s) -> issue(store, p.need("mobile", "请输入手机号")));
        server.on("pass/login/sendMsgCode", (p, s) -> issue(store, p.need("mobile", "请输入手机号")));
        server.on("pass/login/loginMobileCodeVerification", (p, s) -> {
            JsonObject user = userByCode(store, p.str("mobile"), p.str("code"));
            return server.signIn(user, "client", answer(store, user));
        });

        server.on("pass/login/wxLogin", (p, s) -> {
            JsonObject user = store.find("users", "openId", p.need("openId", "微信授权失败"));
            if (user == null) throw new Refusal("no.bind", "请绑定手机号");
            return server.signIn(user, "client", answer(store, user));
        });
        server.on("pass/login/wxBindPhoneVerifyCode", (p, s) -> {
            String openId = p.need("openId", "微信授权失败");
            JsonObject user = userByCode(store, p.str("mobile"), p.str("code"));
            JsonObject bound = store.find("users", "openId", openId);
            if (bound != null) bound.remove("openId");
            user.addProperty("openId", openId);
            return server.signIn(user, "client", answer(store, user));
        });

        server.on("pass/login/forgetPass", (p, s) -> {
            String phone = p.need("mobile", "请输入手机号");
            if (store.find("users", "phone", phone) == null) throw Refusal.fail("该手机号未注册");
            return issue(store, phone);
        });
        server.on("pass/login/forgetPassVer", (p, s) -> {
            JsonObject user = store.find("users", "phone", p.str("mobile"));
            if (user == null) throw Refusal.fail("该手机号未注册");
            String password = newPassword(p.str("password"));
            if (!store.useCode(p.str("mobile"), p.str("code"))) throw Refusal.fail("验证码错误");
            user.addProperty("password", password);
            return true;
        });
        server.signed("pass/login/initLoginPass", (p, s) -> {
            if (s.user.has("password")) throw Refusal.fail("已设置过登录密码");
            s.user.addProperty("password", newPassword(p.str("password")));
            return true;
        });
        server.signed("pass/login/changePass", (p, s) -> {
            checkPassword(s.user, p.str("oldPassword"));
            s.user.addProperty("password", newPassword(p.str("newPassword")));
            return true;
        });

        server.signed("platform/setting/baseInfo", (p, s) -> {
            s.user.addProperty("nickName", p.need("nickName", "请输入昵称"));
            s.user.addProperty("icon", p.need("icon", "请上传头像"));
            s.user.addProperty("sexType", p.num("sexType", 0));
            s.user.addProperty("birthday", p.need("birthday", "请选择出生日期"));
            publish(s.user);
            return true;
        });
    }

    /** What the app reads from AccountLoginBean. */
    static JsonObject answer(Store store, JsonObject user) {
        JsonObject a = new JsonObject();
        for (String key : new String[]{"pin", "accid", "nickName", "icon", "phone", "sexType", "userLevel", "barId", "barUserRoleType"}) {
            if (user.has(key)) a.add(key, user.get(key));
        }
        a.addProperty("imToken", store.imToken(user.get("accid").getAsString()));
        boolean complete = has(user, "nickName") && has(user, "icon") && has(user, "birthday")
                && user.has("sexType") && user.get("sexType").getAsInt() > 0;
        a.addProperty("isCompleteBaseInfo", complete ? "YES" : "NO");
        publish(user);
        return a;
    }

    /** The user's profile, as IM chats show it. */
    static void publish(JsonObject user) {
        ImRelay.updateUserInfo(user.get("accid").getAsString(), text(user, "nickName"), text(user, "icon"),
                user.has("sexType") ? user.get("sexType").getAsInt() : 0, text(user, "birthday"),
                Collections.singletonMap("userLevel", user.has("userLevel") ? user.get("userLevel").getAsInt() : 1));
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsString() : "";
    }

    private static boolean has(JsonObject row, String key) {
        return !text(row, key).isEmpty();
    }

    private static Object issue(Store store, String phone) {
        store.issueCode(phone);
        return true;
    }

    private static void checkPassword(JsonObject user, String password) {
        if (!user.has("password") || !user.get("password").getAsString().equals(password)) throw Refusal.fail("密码错误");
    }

    private static String newPassword(String password) {
        if (password.length() < 6 || password.length() > 20) throw Refusal.fail("请输入6-20位数密码");
        return password;
    }

    /** The user of the phone once its code checks out; a new user when the phone is new. */
    private static JsonObject userByCode(Store store, String phone, String code) {
        if (!store.useCode(phone, code)) throw Refusal.fail("验证码错误");
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            user = new JsonObject();
            String pin = store.newId();
            user.addProperty("pin", pin);
            user.addProperty("accid", "bars_" + pin);
            user.addProperty("phone", phone);
            user.addProperty("sexType", 0);
            user.addProperty("userLevel", 1);
            store.table("users").add(user);
        }
        return user;
    }
}
