// Backend stand-in: contacts, friends, follows, groups and system messages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import backend.BackendServer.Refusal;

/**
 * Tables: follows {pin, target} (pin follows target; mutual follows are friends), blacks {pin, target},
 * teams {tid, tname, icon, creator, inviteAll, members, saveMail} (pins; saveMail: who keeps it in contacts).
 * Teams are NIM teams: every change is handed on to the IM relay, with the members' accids.
 */
final class ContactEndpoints {

    private ContactEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        for (JsonObject team : store.table("teams")) sync(store, team);

        server.signed("sns/attention/queryFriend", (p, s) -> {
            String me = pin(s.user);
            String keyword = p.str("keyword");
            JsonObject team = p.str("tid").isEmpty() ? null : store.find("teams", "tid", p.str("tid"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject user : store.table("users")) {
                String pin = pin(user);
                if (!follows(store, me, pin) || !follows(store, pin, me) || related(store, "blacks", me, pin)) continue;
                if (!keyword.isEmpty() && !text(user, "nickName").contains(keyword) && !pin.equals(keyword)) continue;
                JsonObject row = card(user);
                row.addProperty("inCommonTeam", team != null && pins(team, "members").contains(pin));
                rows.add(row);
            }
            // a search that finds no one answers no list, which the search screen reads as nothing found
            return !keyword.isEmpty() && rows.isEmpty() ? new JsonObject() : paged(rows, p);
        });
        server.signed("sns/attention/queryAttention", (p, s) -> relations(store, p, s, true));
        server.signed("sns/attention/queryFans", (p, s) -> relations(store, p, s, false));
        server.signed("sns/attention/queryBlack", (p, s) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.table("blacks")) {
                if (text(row, "pin").equals(pin(s.user))) rows.add(card(user(store, text(row, "target"))));
            }
            return paged(rows, p);
        });
        server.signed("sns/attention/findUserByAccount", (p, s) -> {
            JsonObject user = store.find("users", "pin", p.need("account", "输入夜探ID号"));
            if (user == null) throw Refusal.fail("用户不存在");
            return card(user);
        });
        server.signed("sns/attention/isAttention", (p, s) -> follows(store, pin(s.user), pin(user(store, p.str("pin")))));
        server.signed("sns/attention/invoke", (p, s) -> {
            String target = pin(user(store, p.str("pin")));
            if (target.equals(pin(s.user))) throw Refusal.fail("不能关注自己");
            if (!follows(store, pin(s.user), target)) store.table("follows").add(pair(pin(s.user), target));
            return true;
        });
        server.signed("sns/attention/cancel", (p, s) -> {
            unrelate(store, "follows", pin(s.user), pin(user(store, p.str("pin"))));
            return true;
        });
        server.signed("sns/attention/inBlack", (p, s) -> {
            JsonObject target = user(store, p.str("pin"));
            if (!related(store, "blacks", pin(s.user), pin(target))) store.table("blacks").add(pair(pin(s.user), pin(target)));
            ImRelay.setBlack(text(s.user, "accid"), text(target, "accid"), true);
            return true;
        });
        server.signed("sns/attention/outBlack", (p, s) -> {
            JsonObject target = user(store, p.str("pin"));
            unrelate(store, "blacks", pin(s.user), pin(target));
            ImRelay.setBlack(text(s.user, "accid"), text(target, "accid"), false);
            return true;
        });

        server.signed("im/team/queryTeamList", (p, s) -> {
            JsonArray list = new JsonArray();
            for (JsonObject team : store.table("teams")) {
                if (!pins(team, "saveMail").contains(pin(s.user)) || !pins(team, "members").contains(pin(s.user))) continue;
                JsonObject row = new JsonObject();
                row.add("tid", team.get("tid"));
                row.add("tname", team.get("tname"));
                row.add("icon", team.get("icon"));
                row.addProperty("num", pins(team, "members").size());
                list.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        server.signed("im/team/create", (p, s) -> {
            List<String> members = new ArrayList<>();
            members.add(pin(s.user));
            for (String pin : list(p, "accounts")) {
                if (!members.contains(pin)) members.add(pin(user(store, pin)));
            }
            if (members.size() < 2) throw Refusal.fail("请选择好友");
            List<String> names = new ArrayList<>();
            for (String pin : members.subList(0, Math.min(3, members.size()))) names.add(text(user(store, pin), "nickName"));
            JsonObject team = new JsonObject();
            team.addProperty("tid", store.newId());
            team.addProperty("tname", String.join("、", names));
            team.addProperty("icon", text(s.user, "icon"));
            team.addProperty("creator", pin(s.user));
            team.addProperty("inviteAll", true);
            team.add("members", strings(members));
            team.add("saveMail", new JsonArray());
            store.table("teams").add(team);
            sync(store, team);
            return text(team, "tid");
        });
        server.signed("im/team/findTeam", (p, s) -> {
            JsonObject team = member(store, p, s);
            JsonObject answer = new JsonObject();
            answer.add("teamUsers", members(store, team));
            answer.addProperty("userNum", pins(team, "members").size());
            answer.add("tname", team.get("tname"));
            answer.addProperty("isSaveMail", pins(team, "saveMail").contains(pin(s.user)) ? 1 : 0);
            return answer;
        });
        server.signed("im/team/queryTeamUser", (p, s) -> {
            JsonObject answer = new JsonObject();
            answer.add("list", members(store, member(store, p, s)));
            return answer;
        });
        server.signed("im/team/invitate", (p, s) -> {
            JsonObject team = member(store, p, s);
            if (!team.get("inviteAll").getAsBoolean() && !owns(team, s)) throw Refusal.fail("仅群主可以邀请成员");
            List<String> members = pins(team, "members");
            for (String pin : list(p, "accounts")) {
                if (!members.contains(pin)) members.add(pin(user(store, pin)));
            }
            team.add("members", strings(members));
            sync(store, team);
            return true;
        });
        server.signed("im/team/kick", (p, s) -> {
            JsonObject team = owner(store, p, s);
            List<String> out = list(p, "accounts");
            if (out.isEmpty()) throw Refusal.fail("请选择群成员");
            if (out.contains(pin(s.user))) throw Refusal.fail("不能移除群主");
            drop(team, out);
            sync(store, team);
            return true;
        });
        server.signed("im/team/changeOwner", (p, s) -> {
            JsonObject team = owner(store, p, s);
            String owner = p.need("owner", "请选择群成员");
            if (!pins(team, "members").contains(owner) || owner.equals(pin(s.user))) throw Refusal.fail("请选择群成员");
            team.addProperty("creator", owner);
            List<String> me = new ArrayList<>();
            me.add(pin(s.user));
            if ("YES".equals(p.str("quit"))) drop(team, me);
            sync(store, team);
            return true;
        });
        server.signed("im/team/leave", (p, s) -> {
            JsonObject team = member(store, p, s);
            if (owns(team, s)) throw Refusal.fail("群主不能退出群聊，请先转让群主或解散该群");
            List<String> me = new ArrayList<>();
            me.add(pin(s.user));
            drop(team, me);
            sync(store, team);
            return true;
        });
        server.signed("im/team/remove", (p, s) -> {
            JsonObject team = owner(store, p, s);
            store.table("teams").remove(team);
            ImRelay.removeTeam(text(team, "tid"));
            return true;
        });
        server.signed("im/team/updateInvitemode", (p, s) -> {
            JsonObject team = owner(store, p, s);
            team.addProperty("inviteAll", !"YES".equals(p.str("inviteMode")));
            sync(store, team);
            return true;
        });
        server.signed("im/team/updateTeamName", (p, s) -> {
            JsonObject team = owner(store, p, s);
            team.addProperty("tname", p.need("name", "输入内容不能为空"));
            sync(store, team);
            return true;
        });
        server.signed("im/team/updateSaveMail", (p, s) -> {
            JsonObject team = member(store, p, s);
            List<String> saved = pins(team, "saveMail");
            saved.remove(pin(s.user));
            if ("YES".equals(p.str("saveMail"))) saved.add(pin(s.user));
            team.add("saveMail", strings(saved));
            return true;
        });
    }

    /** queryAttention (whom pin follows) or queryFans (who follows pin); pin "" is the caller. */
    private static Object relations(Store store, BackendServer.Params p, BackendServer.Session s, boolean following) {
        String of = p.str("pin").isEmpty() ? pin(s.user) : pin(user(store, p.str("pin")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table("follows")) {
            String other = text(row, following ? "target" : "pin");
            if (!text(row, following ? "pin" : "target").equals(of) || related(store, "blacks", pin(s.user), other)) continue;
            JsonObject user = store.find("users", "pin", other);
            if (user != null) rows.add(card(user));
        }
        return paged(rows, p);
    }

    private static JsonObject paged(List<JsonObject> rows, BackendServer.Params p) {
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", rows.size());
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.page(rows, p.num("page", 0), p.num("size", 20))) list.add(row);
        answer.add("list", list);
        return answer;
    }

    /** A user as lists show one; the profile also goes to the IM relay, where chats read names. */
    private static JsonObject card(JsonObject user) {
        JsonObject row = new JsonObject();
        row.addProperty("pin", pin(user));
        row.addProperty("nickName", text(user, "nickName"));
        row.addProperty("icon", text(user, "icon"));
        row.addProperty("age", age(text(user, "birthday")));
        row.addProperty("sexType", user.has("sexType") ? user.get("sexType").getAsInt() : 0);
        row.addProperty("userLevel", user.has("userLevel") ? user.get("userLevel").getAsInt() : 1);
        AccountEndpoints.publish(user);
        return row;
    }

    /** The team's members as TeamUsers, the owner first. */
    private static JsonArray members(Store store, JsonObject team) {
        List<String> pins = pins(team, "members");
        pins.remove(text(team, "creator"));
        pins.add(0, text(team, "creator"));
        JsonArray list = new JsonArray();
        for (String pin : pins) {
            JsonObject card = card(user(store, pin));
            JsonObject row = new JsonObject();
            row.add("pin", card.get("pin"));
            row.add("avatar", card.get("icon"));
            row.add("nickInTeam", card.get("nickName"));
            row.add("age", card.get("age"));
            row.add("sexType", card.get("sexType"));
            row.add("userLevel", card.get("userLevel"));
            boolean owner = pin.equals(text(team, "creator"));
            row.addProperty("roleType", owner ? 1 : 0);
            row.addProperty("isGroupOwner", owner);
            list.add(row);
        }
        return list;
    }

    /** The team of tid, when the caller is in it. */
    private static JsonObject member(Store store, BackendServer.Params p, BackendServer.Session s) {
        JsonObject team = store.find("teams", "tid", p.need("tid", "群聊不存在"));
        if (team == null) throw Refusal.fail("群聊不存在");
        if (!pins(team, "members").contains(pin(s.user))) throw Refusal.fail("你已不在该群聊中");
        return team;
    }

    /** The team of tid, when the caller owns it. */
    private static JsonObject owner(Store store, BackendServer.Params p, BackendServer.Session s) {
        JsonObject team = member(store, p, s);
        if (!owns(team, s)) throw Refusal.fail("只有群主才能操作");
        return team;
    }

    private static boolean owns(JsonObject team, BackendServer.Session s) {
        return text(team, "creator").equals(pin(s.user));
    }

    private static void drop(JsonObject team, List<String> out) {
        for (String field : new String[]{"members", "saveMail"}) {
            List<String> pins = pins(team, field);
            pins.removeAll(out);
            team.add(field, strings(pins));
        }
    }

    /** Hands the team on to the IM relay, its members by accid. */
    private static void sync(Store store, JsonObject team) {
        List<String> accids = new ArrayList<>();
        for (String pin : pins(team, "members")) accids.add(text(user(store, pin), "accid"));
        ImRelay.saveTeam(text(team, "tid"), text(team, "tname"), text(user(store, text(team, "creator")), "accid"),
                team.get("inviteAll").getAsBoolean(), accids);
    }

    private static JsonObject user(Store store, String pin) {
        JsonObject user = store.find("users", "pin", pin);
        if (user == null) throw Refusal.fail("用户不存在");
        return user;
    }

    private static boolean follows(Store store, String pin, String target) {
        return related(store, "follows", pin, target);
    }

    private static boolean related(Store store, String table, String pin, String target) {
        for (JsonObject row : store.table(table)) {
            if (text(row, "pin").equals(pin) && text(row, "target").equals(target)) return true;
        }
        return false;
    }

    private static void unrelate(Store store, String table, String pin, String target) {
        for (Iterator<JsonObject> it = store.table(table).iterator(); it.hasNext(); ) {
            JsonObject row = it.next();
            if (text(row, "pin").equals(pin) && text(row, "target").equals(target)) it.remove();
        }
    }

    private static JsonObject pair(String pin, String target) {
        JsonObject row = new JsonObject();
        row.addProperty("pin", pin);
        row.addProperty("target", target);
        return row;
    }

    private static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException unknown) {
            return 0;
        }
    }

    private static List<String> list(BackendServer.Params p, String key) {
        List<String> values = new ArrayList<>();
        JsonElement e = p.json.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) values.add(v.getAsString());
        }
        return values;
    }

    private static List<String> pins(JsonObject row, String key) {
        List<String> values = new ArrayList<>();
        if (row.has(key)) {
            for (JsonElement v : row.getAsJsonArray(key)) values.add(v.getAsString());
        }
        return values;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        for (String v : values) array.add(new JsonPrimitive(v));
        return array;
    }

    private static String pin(JsonObject user) {
        return text(user, "pin");
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }
}
