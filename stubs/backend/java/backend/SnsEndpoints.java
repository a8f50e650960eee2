// Backend stand-in: circles, posts, dynamics and nearby people.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import backend.BackendServer.Params;
import backend.BackendServer.Refusal;
import backend.BackendServer.Session;

import static backend.HomeEndpoints.number;
import static backend.HomeEndpoints.text;

/**
 * Tables: postbars {id, name, icon, introduce, type (BAR/SELF/OFFICIAL), isBest, pin (owner), barName, members, notify},
 * articles {id, postBarId, pin, type (text/img/video), content, resources, openType (PUBLIC/PRIVATE), likes, shield,
 * barTop and selfTop (1 on top, 2 not), createTime}, dynamics {id, pin, type, content, resources, address, location
 * ("lat,lng"), regionNo, seeAuthType (1 public, 2 private, 3 nearby only, 4 only pins, 5 all but pins), pins, likes,
 * shield, isTop, createTime}, comments {id, target (article/circle), targetId, parentId, pin, toPin, content, dataType,
 * likes, createTime}, positions {pin, latitude, longitude, online}, nearbyLikes {pin, target}, files {path, size}.
 */
final class SnsEndpoints {

    private SnsEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        server.signed("sns/file/uploadFiles", (p, s) -> {
            JsonArray paths = new JsonArray();
            JsonElement files = p.json.get("files");
            if (files == null || !files.isJsonArray() || files.getAsJsonArray().size() == 0) throw Refusal.fail("请选择文件");
            for (JsonElement f : files.getAsJsonArray()) {
                byte[] data = Base64.getDecoder().decode(text(f.getAsJsonObject(), "data"));
                JsonObject row = new JsonObject();
                row.addProperty("path", "/sns/" + store.newId() + "_" + text(f.getAsJsonObject(), "name"));
                row.addProperty("size", data.length);
                store.table("files").add(row);
                paths.add(row.get("path"));
            }
            return paths;
        });

        // circles
        server.signed("sns/postbar/showCreate", (p, s) -> ownBar(store, pin(s)) == null);
        server.signed("sns/postbar/savePre", (p, s) -> {
            if (ownBar(store, pin(s)) != null) throw Refusal.fail("每人只能创建一个圈子");
            if (number(s.user, "userLevel") != 3) throw Refusal.fail("开通SVIP后才能创建圈子");
            return true;
        });
        server.signed("sns/postbar/save", (p, s) -> {
            if (ownBar(store, pin(s)) != null) throw Refusal.fail("每人只能创建一个圈子");
            String name = p.need("name", "请输入圈子名称");
            if (store.find("postbars", "name", name) != null) throw Refusal.fail("圈子名称已存在");
            JsonObject bar = new JsonObject();
            bar.addProperty("id", store.newId());
            bar.addProperty("name", name);
            bar.addProperty("icon", p.need("icon", "请上传圈子头像"));
            bar.addProperty("introduce", p.need("intro", "请输入圈子简介"));
            bar.addProperty("type", "SELF");
            bar.addProperty("isBest", "NO");
            bar.addProperty("pin", pin(s));
            list(bar, "members").add(pin(s));
            store.table("postbars").add(bar);
            return bar.get("id").getAsString();
        });
        server.on("sns/postbar/postList", (p, s) -> {
            String isBest = p.str("isBest"), type = p.str("type"), keyword = p.str("keyword");
            return listOf(page(p, store.table("postbars"), b -> (isBest.isEmpty() || isBest.equals(text(b, "isBest")))
                    && (type.isEmpty() || type.equals(text(b, "type"))) && text(b, "name").contains(keyword), null,
                    b -> postBar(store, b, pin(s))));
        });
        server.signed("sns/postbar/attentionPostList", (p, s) -> listOf(page(p, store.table("postbars"),
                b -> has(b, "members", pin(s)), null, b -> postBar(store, b, pin(s)))));
        server.on("sns/postbar/view", (p, s) -> postBar(store, bar(store, p), pin(s)));
        server.signed("sns/postbar/groupDetail", (p, s) -> postBar(store, bar(store, p), pin(s)));
        server.signed("sns/postbar/join", (p, s) -> {
            JsonObject bar = bar(store, p);
            if (has(bar, "members", pin(s))) throw Refusal.fail("已加入该圈子");
            list(bar, "members").add(pin(s));
            return true;
        });
        server.signed("sns/postbar/quite", (p, s) -> {
            JsonObject bar = bar(store, p);
            if (pin(s).equals(text(bar, "pin"))) throw Refusal.fail("圈主不能退出圈子");
            if (!remove(bar, "members", pin(s))) throw Refusal.fail("未加入该圈子");
            remove(bar, "notify", pin(s));
            return true;
        });
        server.signed("sns/postbar/delete", (p, s) -> {
            JsonObject bar = owned(bar(store, p), s);
            store.table("postbars").remove(bar);
            store.table("articles").removeIf(a -> text(a, "postBarId").equals(text(bar, "id")));
            return true;
        });
        server.signed("sns/postbar/update", (p, s) -> {
            owned(bar(store, p), s).addProperty("introduce", p.need("intro", "请输入圈子简介"));
            return true;
        });
        server.signed("sns/postbar/updateNewArticleNotify", (p, s) -> {
            JsonObject bar = bar(store, p);
            if (!has(bar, "members", pin(s))) throw Refusal.fail("未加入该圈子");
            remove(bar, "notify", pin(s));
            if ("YES".equals(p.str("type"))) list(bar, "notify").add(pin(s));
            return true;
        });
        server.signed("sns/postbar/top", (p, s) -> barTop(store, p, s, 1));
        server.signed("sns/postbar/cancelTop", (p, s) -> barTop(store, p, s, 2));

        // posts
        server.on("sns/article/list", (p, s) -> {
            String barId = p.need("postBarId", "圈子不存在");
            Comparator<JsonObject> order = Comparator.comparingDouble(a -> number(a, "barTop"));
            if ("HOT".equals(p.str("type"))) {
                order = order.thenComparing(Comparator.comparingInt((JsonObject a) -> list(a, "likes").size()
                        + comments(store, "article", text(a, "id")).size()).reversed());
            }
            return listOf(page(p, store.table("articles"), a -> barId.equals(text(a, "postBarId")) && !has(a, "shield", pin(s)),
                    order.thenComparing(SnsEndpoints::newest), a -> article(store, a, pin(s), "barTop")));
        });
        server.on("sns/article/view", (p, s) -> article(store, post(store, p), pin(s), "barTop"));
        server.signed("sns/article/publish", (p, s) -> {
            JsonObject bar = store.find("postbars", "id", p.str("postBarId"));
            if (bar == null) throw new Refusal("no.data", "圈子不存在");
            if (!has(bar, "members", pin(s))) throw Refusal.fail("加入圈子后才能发帖");
            JsonObject a = new JsonObject();
            a.addProperty("id", store.newId());
            a.addProperty("postBarId", text(bar, "id"));
            a.addProperty("pin", pin(s));
            a.addProperty("type", p.str("type").isEmpty() ? "text" : p.str("type"));
            a.addProperty("content", p.str("content"));
            a.add("resources", resources(p.json.get("images")));
            if (p.str("content").isEmpty() && a.getAsJsonArray("resources").size() == 0) throw Refusal.fail("请输入内容");
            a.addProperty("openType", "PRIVATE".equals(p.str("openType")) ? "PRIVATE" : "PUBLIC");
            a.addProperty("barTop", 2);
            a.addProperty("selfTop", 2);
            a.addProperty("createTime", now());
            store.table("articles").add(a);
            for (JsonElement pin : list(bar, "notify")) {
                JsonObject to = store.find("users", "pin", pin.getAsString());
                if (to == null || to == s.user) continue;
                JsonObject n = new JsonObject();
                n.add("dataId", a.get("id"));
                n.add("type", a.get("type"));
                n.add("content", a.get("content"));
                n.add("icon", bar.get("icon"));
                n.add("name", bar.get("name"));
                n.addProperty("operateTime", System.currentTimeMillis());
                BackendServer.notice(text(to, "accid"), "publishArticle", n);
            }
            return a.get("id").getAsString();
        });
        server.signed("sns/article/like", (p, s) -> {
            JsonObject liked = post(store, p);
            return like(liked, pin(s), true) && interact(store, s, "article", liked, text(liked, "pin"), 1, "赞了你的帖子");
        });
        server.signed("sns/article/unLike", (p, s) -> like(post(store, p), pin(s), false));
        server.signed("sns/article/delete", (p, s) -> {
            JsonObject a = post(store, p);
            JsonObject bar = store.find("postbars", "id", text(a, "postBarId"));
            if (!pin(s).equals(text(a, "pin")) && (bar == null || !pin(s).equals(text(bar, "pin")))) throw Refusal.fail("无权删除该帖子");
            store.table("articles").remove(a);
            store.table("comments").removeIf(c -> "article".equals(text(c, "target")) && text(c, "targetId").equals(text(a, "id")));
            return true;
        });
        server.signed("sns/article/shield", (p, s) -> {
            JsonObject a = post(store, p);
            if (pin(s).equals(text(a, "pin"))) throw Refusal.fail("不能屏蔽自己的帖子");
            if (!has(a, "shield", pin(s))) list(a, "shield").add(pin(s));
            return true;
        });
        server.signed("sns/article/share", (p, s) -> share(store, s, p, post(store, p), "帖子"));
        server.signed("sns/article/top", (p, s) -> selfSet(post(store, p), s, "selfTop", 1));
        server.signed("sns/article/cancelTop", (p, s) -> selfSet(post(store, p), s, "selfTop", 2));
        server.signed("sns/article/updateAuth", (p, s) -> selfSet(post(store, p), s, "openType", "YES".equals(p.str("auth")) ? "PUBLIC" : "PRIVATE"));
        server.signed("sns/article/queryHomepage", (p, s) -> listOf(page(p, store.table("articles"),
                a -> pin(s).equals(text(a, "pin")), selfTopFirst("selfTop"), a -> article(store, a, pin(s), "selfTop"))));
        server.on("sns/article/queryOtherHomepage", (p, s) -> {
            String pin = p.need("pin", "用户不存在");
            return listOf(page(p, store.table("articles"), a -> pin.equals(text(a, "pin")) && "PUBLIC".equals(text(a, "openType")),
                    selfTopFirst("selfTop"), a -> article(store, a, pin(s), "selfTop")));
        });

        // comments of posts (article) and dynamics (circle)
        server.on("sns/article/queryComment", (p, s) -> page(p, comments(store, "article", p.str("articleId")),
                c -> true, null, c -> comment(store, c, pin(s))));
        server.on("sns/circle/queryComment", (p, s) -> page(p, comments(store, "circle", p.str("circleId")),
                c -> true, null, c -> comment(store, c, pin(s))));
        server.on("sns/article/queryReply", (p, s) -> page(p, replies(store, p.str("commentId")), c -> true, null, c -> comment(store, c, pin(s))));
        server.on("sns/circle/queryReply", (p, s) -> page(p, replies(store, p.str("commentId")), c -> true, null, c -> comment(store, c, pin(s))));
        server.signed("sns/article/comment", (p, s) -> addComment(store, s, p, "article", text(post(store, p), "id"), null, "comment"));
        server.signed("sns/circle/comment", (p, s) -> addComment(store, s, p, "circle", text(dynamic(store, p), "id"), null, "comment"));
        for (String path : new String[]{"sns/article/replyComment", "sns/circle/replyComment"}) {
            server.signed(path, (p, s) -> addComment(store, s, p, null, null, commentOf(store, p), "reply"));
        }
        for (String path : new String[]{"sns/article/replyAgain", "sns/circle/replyAgain"}) {
            server.signed(path, (p, s) -> addComment(store, s, p, null, null, commentOf(store, p), "replyAgain"));
        }
        for (String path : new String[]{"sns/article/deleteComment", "sns/circle/deleteComment"}) {
            server.signed(path, (p, s) -> {
                JsonObject c = commentOf(store, p);
                JsonObject on = "article".equals(text(c, "target")) ? store.find("articles", "id", text(c, "targetId"))
                        : store.find("dynamics", "id", text(c, "targetId"));
                if (!pin(s).equals(text(c, "pin")) && (on == null || !pin(s).equals(text(on, "pin")))) throw Refusal.fail("无权删除该评论");
                store.table("comments").removeIf(r -> r == c || text(r, "parentId").equals(text(c, "id")));
                return true;
            });
        }
        server.signed("sns/comment/like", (p, s) -> like(commentOf(store, p), pin(s), true));
        server.signed("sns/comment/unLike", (p, s) -> like(commentOf(store, p), pin(s), false));

        // dynamics
        server.signed("sns/circle/queryAttention", (p, s) -> page(p, store.table("dynamics"),
                d -> (pin(s).equals(text(d, "pin")) || follows(store, pin(s), text(d, "pin"))) && sees(d, pin(s), false),
                null, d -> dynamic(store, d, pin(s), null)));
        server.on("sns/circle/queryNearby", (p, s) -> {
            double lat = number(p.json, "latitude"), lng = number(p.json, "longitude");
            if (s != null) locate(store, pin(s), lat, lng);
            String region = p.str("regionNo");
            return page(p, store.table("dynamics"), d -> sees(d, pin(s), true) && (!region.isEmpty() && region.equals(text(d, "regionNo"))
                    || distance(d, lat, lng) <= 50000), null, d -> dynamic(store, d, pin(s), new double[]{lat, lng}));
        });
        server.on("sns/circle/view", (p, s) -> {
            JsonObject d = dynamic(store, p);
            if (!sees(d, pin(s), true)) throw new Refusal("no.data", "动态不存在");
            return dynamic(store, d, pin(s), null);
        });
        server.signed("sns/circle/publish", (p, s) -> {
            JsonObject d = new JsonObject();
            d.addProperty("id", store.newId());
            d.addProperty("pin", pin(s));
            d.addProperty("type", p.str("type").isEmpty() ? "text" : p.str("type"));
            d.addProperty("content", p.str("content"));
            d.add("resources", resources(p.json.get("resources")));
            if (p.str("content").isEmpty() && d.getAsJsonArray("resources").size() == 0) throw Refusal.fail("请输入内容");
            int auth = p.num("seeAuthType", 1);
            JsonElement pins = p.json.get("pins");
            if ((auth == 4 || auth == 5) && (pins == null || !pins.isJsonArray() || pins.getAsJsonArray().size() == 0)) throw Refusal.fail("请选择好友");
            d.addProperty("seeAuthType", auth);
            d.add("pins", pins != null && pins.isJsonArray() ? pins : new JsonArray());
            JsonObject at = store.find("positions", "pin", pin(s));
            String location = !p.str("location").isEmpty() ? p.str("location")
                    : at == null ? "" : text(at, "latitude") + "," + text(at, "longitude");
            d.addProperty("location", location);
            d.addProperty("address", p.str("address"));
            d.addProperty("regionNo", p.str("regionNo"));
            d.addProperty("isTop", 2);
            d.addProperty("createTime", now());
            store.table("dynamics").add(d);
            return d.get("id").getAsString();
        });
        server.signed("sns/circle/like", (p, s) -> {
            JsonObject liked = dynamic(store, p);
            return like(liked, pin(s), true) && interact(store, s, "circle", liked, text(liked, "pin"), 1, "赞了你的动态");
        });
        server.signed("sns/circle/unLike", (p, s) -> like(dynamic(store, p), pin(s), false));
        server.signed("sns/circle/shield", (p, s) -> {
            JsonObject d = dynamic(store, p);
            if (pin(s).equals(text(d, "pin"))) throw Refusal.fail("不能屏蔽自己的动态");
            if (!has(d, "shield", pin(s))) list(d, "shield").add(pin(s));
            return true;
        });
        server.signed("sns/circle/share", (p, s) -> share(store, s, p, dynamic(store, p), "动态"));
        server.signed("sns/circle/top", (p, s) -> selfSet(dynamic(store, p), s, "isTop", 1));
        server.signed("sns/circle/cancelTop", (p, s) -> selfSet(dynamic(store, p), s, "isTop", 2));
        server.signed("sns/circle/updateAuth", (p, s) -> selfSet(dynamic(store, p), s, "seeAuthType", "YES".equals(p.str("auth")) ? 1 : 2));
        server.signed("sns/circle/delete", (p, s) -> {
            JsonObject d = dynamic(store, p);
            if (!pin(s).equals(text(d, "pin"))) throw Refusal.fail("无权操作");
            store.table("dynamics").remove(d);
            store.table("comments").removeIf(c -> "circle".equals(text(c, "target")) && text(c, "targetId").equals(text(d, "id")));
            return true;
        });
        server.signed("sns/circle/queryHomepage", (p, s) -> listOf(page(p, store.table("dynamics"),
                d -> pin(s).equals(text(d, "pin")), selfTopFirst("isTop"), d -> dynamic(store, d, pin(s), null))));
        server.on("sns/circle/queryOtherHomepage", (p, s) -> {
            String pin = p.need("pin", "用户不存在");
            return listOf(page(p, store.table("dynamics"), d -> pin.equals(text(d, "pin")) && sees(d, pin(s), false),
                    selfTopFirst("isTop"), d -> dynamic(store, d, pin(s), null)));
        });
        server.signed("sns/circle/findIcon", (p, s) -> text(s.user, "circleIcon"));
        server.signed("sns/circle/updateIcon", (p, s) -> {
            s.user.addProperty("circleIcon", p.need("icon", "请上传图片"));
            return true;
        });

        // nearby people
        server.signed("platform/userInfo/queryNearbyUser", (p, s) -> {
            double lat = number(p.json, "latitude"), lng = number(p.json, "longitude");
            locate(store, pin(s), lat, lng);
            int sex = p.num("sexType", 0), online = p.num("online", 0), min = p.num("minAge", 0), max = p.num("maxAge", 40);
            boolean wealth = "YES".equals(p.str("isShowWealthLevel"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject at : store.table("positions")) {
                JsonObject u = store.find("users", "pin", text(at, "pin"));
                if (u == null || u == s.user || liked(store, pin(s), text(u, "pin"))) continue;
                int age = age(text(u, "birthday"));
                if (sex != 0 && sex != number(u, "sexType") || online != 0 && online != number(at, "online")
                        || age < min || max < 40 && age > max || text(u, "birthday").isEmpty()) continue;
                JsonObject row = brief(store, u, pin(s));
                row.addProperty("distance", Math.round(Store.distance(lat, lng, number(at, "latitude"), number(at, "longitude"))));
                row.addProperty("online", (int) number(at, "online"));
                row.addProperty("sign", text(u, "sign"));
                row.addProperty("city", text(u, "city"));
                if (wealth) row.addProperty("wealthLevel", Math.max(1, (int) number(u, "wealthLevel")));
                rows.add(row);
            }
            rows.sort(Comparator.comparingDouble(r -> number(r, "distance")));
            return Store.page(rows, p.num("page", 0), p.num("size", 20));
        });
        server.signed("platform/userInfo/likeNearbyUser", (p, s) -> {
            JsonObject u = store.find("users", "pin", p.need("pin", "用户不存在"));
            if (u == null || u == s.user) throw Refusal.fail("用户不存在");
            if (!liked(store, pin(s), text(u, "pin"))) {
                JsonObject like = new JsonObject();
                like.addProperty("pin", pin(s));
                like.addProperty("target", text(u, "pin"));
                store.table("nearbyLikes").add(like);
            }
            return liked(store, text(u, "pin"), pin(s));
        });
    }

    private static String pin(Session s) {
        return s == null ? "" : text(s.user, "pin");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Newest first: by creation time, then by id. */
    private static int newest(JsonObject a, JsonObject b) {
        int byTime = text(b, "createTime").compareTo(text(a, "createTime"));
        return byTime != 0 ? byTime : Long.compare(Long.parseLong(text(b, "id").replaceAll("\\D", "0")), Long.parseLong(text(a, "id").replaceAll("\\D", "0")));
    }

    private static Comparator<JsonObject> selfTopFirst(String key) {
        return Comparator.comparingDouble((JsonObject r) -> number(r, key)).thenComparing(SnsEndpoints::newest);
    }

    /** The page of the rows that pass, newest first unless an order is given, as answers. */
    private static List<JsonObject> page(Params p, List<JsonObject> rows, Predicate<JsonObject> keep,
                                         Comparator<JsonObject> order, java.util.function.Function<JsonObject, JsonObject> answer) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject r : rows) if (keep.test(r)) kept.add(r);
        kept.sort(order != null ? order : SnsEndpoints::newest);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : Store.page(kept, p.num("page", 0), p.num("size", 20))) out.add(answer.apply(r));
        return out;
    }

    private static JsonObject listOf(List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        o.add("list", list);
        return o;
    }

    static JsonArray list(JsonObject row, String key) {
        if (!row.has(key) || !row.get(key).isJsonArray()) row.add(key, new JsonArray());
        return row.getAsJsonArray(key);
    }

    static boolean has(JsonObject row, String key, String value) {
        return list(row, key).contains(new JsonPrimitive(value));
    }

    private static boolean remove(JsonObject row, String key, String value) {
        return list(row, key).remove(new JsonPrimitive(value));
    }

    private static boolean like(JsonObject row, String pin, boolean like) {
        if (like == has(row, "likes", pin)) throw Refusal.fail(like ? "已点赞" : "未点赞");
        if (like) list(row, "likes").add(pin);
        else remove(row, "likes", pin);
        return true;
    }

    /** Sets a field of a row of the caller's own. */
    private static boolean selfSet(JsonObject row, Session s, String key, Object value) {
        if (!pin(s).equals(text(row, "pin"))) throw Refusal.fail("无权操作");
        row.add(key, value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(String.valueOf(value)));
        return true;
    }

    private static JsonArray resources(JsonElement items) {
        JsonArray out = new JsonArray();
        if (items == null || !items.isJsonArray()) return out;
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject r = new JsonObject();
            r.addProperty("content", e.isJsonObject() ? text(e.getAsJsonObject(), "content") : e.getAsString());
            out.add(r);
        }
        return out;
    }

    private static int age(String birthday) {
        if (birthday.length() < 10) return 0;
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        return birthday.substring(5, 10).compareTo(new SimpleDateFormat("MM-dd", Locale.CHINA).format(now.getTime())) > 0 ? age - 1 : age;
    }

    /** A user as lists show one: the caller's remark for them as alias. */
    private static JsonObject brief(Store store, JsonObject u, String me) {
        JsonObject o = new JsonObject();
        if (u == null) return o;
        for (String key : new String[]{"pin", "icon", "nickName", "userLevel", "sexType", "isRealIconVerify"}) {
            if (u.has(key)) o.add(key, u.get(key));
        }
        o.addProperty("age", age(text(u, "birthday")));
        JsonObject f = follow(store, me, text(u, "pin"));
        o.addProperty("alias", f != null && !text(f, "alias").isEmpty() ? text(f, "alias") : text(u, "nickName"));
        return o;
    }

    private static JsonObject follow(Store store, String pin, String target) {
        for (JsonObject f : store.table("follows")) {
            if (text(f, "pin").equals(pin) && text(f, "target").equals(target)) return f;
        }
        return null;
    }

    /** pin follows target and has not hidden target's dynamics. */
    private static boolean follows(Store store, String pin, String target) {
        JsonObject f = follow(store, pin, target);
        return f != null && !"NO".equals(text(f, "seeCircle"));
    }

    // circles

    private static JsonObject ownBar(Store store, String pin) {
        for (JsonObject b : store.table("postbars")) {
            if ("SELF".equals(text(b, "type")) && pin.equals(text(b, "pin"))) return b;
        }
        return null;
    }

    private static JsonObject bar(Store store, Params p) {
        JsonObject bar = store.find("postbars", "id", p.str("postBarId"));
        if (bar == null) throw new Refusal("no.data", "圈子不存在");
        return bar;
    }

    private static JsonObject owned(JsonObject bar, Session s) {
        if (!pin(s).equals(text(bar, "pin"))) throw Refusal.fail("只有圈主可以操作");
        return bar;
    }

    private static JsonObject postBar(Store store, JsonObject b, String me) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "icon", "introduce", "type", "pin", "barName"}) {
            if (b.has(key)) o.add(key, b.get(key));
        }
        JsonObject owner = store.find("users", "pin", text(b, "pin"));
        o.addProperty("userLevel", owner == null ? 1 : (int) number(owner, "userLevel"));
        o.add("user", brief(store, owner, me));
        o.addProperty("joinCount", list(b, "members").size());
        o.addProperty("isJoin", has(b, "members", me) ? "YES" : "NO");
        o.addProperty("isNewArticleNotify", has(b, "notify", me) ? 1 : 2);
        return o;
    }

    private static boolean barTop(Store store, Params p, Session s, int top) {
        JsonObject a = post(store, p);
        JsonObject bar = store.find("postbars", "id", text(a, "postBarId"));
        if (bar == null || !pin(s).equals(text(bar, "pin"))) throw Refusal.fail("只有圈主可以置顶");
        a.addProperty("barTop", top);
        return true;
    }

    private static JsonObject post(Store store, Params p) {
        JsonObject a = store.find("articles", "id", p.str("articleId"));
        if (a == null) throw new Refusal("no.data", "帖子不存在");
        return a;
    }

    private static JsonObject article(Store store, JsonObject a, String me, String topKey) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "type", "content", "createTime", "pin", "openType", "postBarId", "resources"}) {
            if (a.has(key)) o.add(key, a.get(key));
        }
        JsonObject bar = store.find("postbars", "id", text(a, "postBarId"));
        o.addProperty("postBarName", bar == null ? "" : text(bar, "name"));
        o.addProperty("isTop", (int) number(a, topKey));
        o.addProperty("thumbsupCount", list(a, "likes").size());
        o.addProperty("commentCount", comments(store, "article", text(a, "id")).size());
        o.addProperty("isLike", has(a, "likes", me) ? "YES" : "NO");
        o.add("user", brief(store, store.find("users", "pin", text(a, "pin")), me));
        return o;
    }

    private static JsonObject share(Store store, Session s, Params p, JsonObject row, String what) {
        JsonObject friend = store.find("users", "pin", p.need("pin", "请选择好友"));
        if (friend == null) throw Refusal.fail("用户不存在");
        ImRelay.sendMessage(text(s.user, "accid"), text(friend, "accid"), "P2P", "text",
                "分享了一条" + what + "：" + text(row, "content"), null);
        JsonObject o = new JsonObject();
        o.addProperty("accid", text(friend, "accid"));
        return o;
    }

    // comments

    /** The top-level comments on a post or dynamic. */
    private static List<JsonObject> comments(Store store, String target, String id) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.table("comments")) {
            if (target.equals(text(c, "target")) && id.equals(text(c, "targetId")) && text(c, "parentId").isEmpty()) rows.add(c);
        }
        return rows;
    }

    private static List<JsonObject> replies(Store store, String commentId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.table("comments")) {
            if (commentId.equals(text(c, "parentId"))) rows.add(c);
        }
        return rows;
    }

    private static JsonObject commentOf(Store store, Params p) {
        JsonObject c = store.find("comments", "id", p.str("commentId"));
        if (c == null) throw new Refusal("no.data", "评论不存在");
        return c;
    }

    /** A comment on target/targetId, or a reply to the comment `to`. */
    private static JsonObject addComment(Store store, Session s, Params p, String target, String targetId, JsonObject to, String dataType) {
        JsonObject c = new JsonObject();
        c.addProperty("id", store.newId());
        c.addProperty("target", to == null ? target : text(to, "target"));
        c.addProperty("targetId", to == null ? targetId : text(to, "targetId"));
        c.addProperty("parentId", to == null ? "" : text(to, "parentId").isEmpty() ? text(to, "id") : text(to, "parentId"));
        c.addProperty("pin", pin(s));
        c.addProperty("toPin", to == null ? "" : text(to, "pin"));
        c.addProperty("content", p.need("content", "请输入内容"));
        c.addProperty("dataType", dataType);
        c.addProperty("createTime", now());
        store.table("comments").add(c);
        JsonObject on = store.find("article".equals(text(c, "target")) ? "articles" : "dynamics", "id", text(c, "targetId"));
        interact(store, s, text(c, "target"), on, to == null ? text(on, "pin") : text(to, "pin"), to == null ? 2 : 3, text(c, "content"));
        return comment(store, c, pin(s));
    }

    /**
     * Tells a user (the author of a post or dynamic, or of the comment replied to) of a like (1), comment (2) or
     * reply (3) by another: the "interact" notice their app files under interactions.
     */
    private static boolean interact(Store store, Session s, String target, JsonObject on, String toPin, int type, String content) {
        JsonObject to = store.find("users", "pin", toPin);
        if (to == null || to == s.user) return true;
        JsonObject n = new JsonObject();
        n.addProperty("snsType", "article".equals(target) ? 1 : 2);
        n.add("dataId", on.get("id"));
        n.addProperty("interactType", type);
        n.addProperty("content", content);
        JsonArray res = on.has("resources") ? on.getAsJsonArray("resources") : new JsonArray();
        int end = res.size() == 0 ? 1 : "video".equals(text(on, "type")) ? 3 : "img".equals(text(on, "type")) ? 2 : 1;
        n.addProperty("endType", end);
        n.addProperty("endContent", end == 1 ? text(on, "content") : text(res.get(0).getAsJsonObject(), "content"));
        n.addProperty("avatar", text(s.user, "icon"));
        n.addProperty("gender", (int) number(s.user, "sexType"));
        n.addProperty("nickName", text(s.user, "nickName"));
        n.addProperty("userLevel", (int) number(s.user, "userLevel"));
        n.addProperty("operateTime", System.currentTimeMillis());
        BackendServer.notice(text(to, "accid"), "interact", n);
        return true;
    }

    private static JsonObject comment(Store store, JsonObject c, String me) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "pin", "content", "dataType", "createTime"}) o.add(key, c.get(key));
        o.add("user", brief(store, store.find("users", "pin", text(c, "pin")), me));
        if (!text(c, "toPin").isEmpty()) o.add("toUser", brief(store, store.find("users", "pin", text(c, "toPin")), me));
        o.addProperty("likeCount", list(c, "likes").size());
        o.addProperty("isLike", has(c, "likes", me) ? "YES" : "NO");
        if (text(c, "parentId").isEmpty()) {
            List<JsonObject> replies = replies(store, text(c, "id"));
            replies.sort(SnsEndpoints::newest);
            JsonObject page = new JsonObject();
            page.addProperty("page", 1);
            page.addProperty("size", 3);
            JsonArray first = new JsonArray();
            for (JsonObject r : Store.page(replies, 0, 3)) first.add(comment(store, r, me));
            page.add("content", first);
            page.add("loadMoreList", new JsonArray());
            page.addProperty("replyTotalCount", replies.size());
            page.addProperty("loadAll", replies.size() <= 3);
            o.add("replyPage", page);
        }
        return o;
    }

    // dynamics

    private static JsonObject dynamic(Store store, Params p) {
        JsonObject d = store.find("dynamics", "id", p.str("circleId"));
        if (d == null) throw new Refusal("no.data", "动态不存在");
        return d;
    }

    /** Whether me may see the dynamic; nearby tells whether it is seen in the nearby list. */
    private static boolean sees(JsonObject d, String me, boolean nearby) {
        if (me.equals(text(d, "pin"))) return true;
        if (has(d, "shield", me)) return false;
        switch ((int) number(d, "seeAuthType")) {
            case 1:
                return true;
            case 3:
                return nearby;
            case 4:
                return has(d, "pins", me);
            case 5:
                return !has(d, "pins", me);
            default:
                return false;
        }
    }

    private static double distance(JsonObject d, double lat, double lng) {
        String[] at = text(d, "location").split(",");
        if (at.length != 2) return Double.MAX_VALUE;
        return Store.distance(lat, lng, Double.parseDouble(at[0]), Double.parseDouble(at[1]));
    }

    private static JsonObject dynamic(Store store, JsonObject d, String me, double[] from) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "type", "content", "resources", "address", "createTime", "pin", "isTop", "seeAuthType"}) {
            if (d.has(key)) o.add(key, d.get(key));
        }
        o.addProperty("thumbsupCount", list(d, "likes").size());
        o.addProperty("commentCount", comments(store, "circle", text(d, "id")).size());
        o.addProperty("isLike", has(d, "likes", me) ? "YES" : "NO");
        if (from != null && distance(d, from[0], from[1]) < Double.MAX_VALUE) o.addProperty("distance", Math.round(distance(d, from[0], from[1])));
        o.add("user", brief(store, store.find("users", "pin", text(d, "pin")), me));
        return o;
    }

    // nearby people

    private static void locate(Store store, String pin, double lat, double lng) {
        if (pin.isEmpty() || lat == 0 && lng == 0) return;
        JsonObject at = store.find("positions", "pin", pin);
        if (at == null) {
            at = new JsonObject();
            at.addProperty("pin", pin);
            at.addProperty("online", 1);
            store.table("positions").add(at);
        }
        at.addProperty("latitude", lat);
        at.addProperty("longitude", lng);
    }

    private static boolean liked(Store store, String pin, String target) {
        for (JsonObject l : store.table("nearbyLikes")) {
            if (text(l, "pin").equals(pin) && text(l, "target").equals(target)) return true;
        }
        return false;
    }
}
