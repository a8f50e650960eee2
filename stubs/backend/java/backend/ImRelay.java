// Stand-in for the NIM IM cloud: a small relay that the NIM SDK stand-in (stubs/java/com/netease/nimlib) signs in to and polls.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Mount {@link #handle} on a path prefix (e.g. "/im/"); the app finds it through the system property
 * nim.relay.url. The server side calls the static methods: issueToken at login, updateUserInfo,
 * saveTeam/removeTeam, setBlack, createChatRoom, sendMessage, sendChatRoomMessage, sendCustomNotification,
 * copyRoomMessagesTo.
 */
public final class ImRelay {
    private static final Gson GSON = new Gson();
    private static final int MAX_KEPT = 200;
    private static final Object LOCK = new Object();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> SESSIONS = new HashMap<>();
    private static final Map<String, Integer> KICKED = new HashMap<>();
    private static final Map<String, JsonObject> USERS = new LinkedHashMap<>();
    private static final Map<String, JsonObject> TEAMS = new LinkedHashMap<>();
    private static final Map<String, Set<String>> BLACK = new HashMap<>();
    private static final Map<String, List<JsonObject>> MESSAGES = new HashMap<>();
    private static final Map<String, Long> CLEARED = new HashMap<>();
    private static final Map<String, Room> ROOMS = new HashMap<>();
    private static final Map<String, List<JsonObject>> INBOX = new HashMap<>();
    /** Room messages sent, not yet passed on to the server. */
    private static final List<JsonObject> COPIES = new ArrayList<>();
    private static volatile Consumer<JsonObject> server;
    private static long seq;

    private static final class Room {
        String id;
        String name;
        String creator;
        final Set<String> fixed = new LinkedHashSet<>();
        final Map<String, JsonObject> online = new LinkedHashMap<>();
        final Map<String, String> queue = new LinkedHashMap<>();
        final List<JsonObject> messages = new ArrayList<>();
    }

    private ImRelay() {
    }

    // ---- called by the server ----

    /** The IM token of an account, made the first time it is asked for. */
    public static String issueToken(String accid) {
        synchronized (LOCK) {
            String token = TOKENS.get(accid);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(accid, token);
            }
            return token;
        }
    }

    /** The profile the app reads through UserService; ext holds extra fields such as userLevel. */
    public static void updateUserInfo(String accid, String name, String avatar, int gender, String birthday, Map<String, Object> ext) {
        JsonObject user = new JsonObject();
        user.addProperty("account", accid);
        user.addProperty("name", name);
        user.addProperty("avatar", avatar);
        user.addProperty("gender", gender);
        user.addProperty("birthday", birthday);
        if (ext != null) {
            user.add("ext", GSON.toJsonTree(ext));
        }
        synchronized (LOCK) {
            USERS.put(accid, user);
            for (String online : new ArrayList<>(SESSIONS.keySet())) {
                JsonObject event = event("user");
                event.add("user", user);
                push(online, event);
            }
        }
    }

    public static void saveTeam(String tid, String name, String creator, boolean inviteAll, List<String> members) {
        JsonObject team = new JsonObject();
        team.addProperty("id", tid);
        team.addProperty("name", name);
        team.addProperty("creator", creator);
        team.addProperty("inviteMode", inviteAll ? "All" : "Manager");
        team.add("members", GSON.toJsonTree(members));
        synchronized (LOCK) {
            JsonObject old = TEAMS.put(tid, team);
            if (old != null) {
                for (String member : members(old)) {
                    if (!members.contains(member)) {
                        push(member, teamRemoved(tid));
                    }
                }
            }
            for (String member : members) {
                JsonObject event = event("team");
                event.add("team", team);
                push(member, event);
            }
        }
    }

    public static void removeTeam(String tid) {
        synchronized (LOCK) {
            JsonObject team = TEAMS.remove(tid);
            if (team != null) {
                for (String member : members(team)) {
                    push(member, teamRemoved(tid));
                }
            }
        }
    }

    public static void setBlack(String accid, String target, boolean black) {
        synchronized (LOCK) {
            Set<String> list = BLACK.get(accid);
            if (list == null) {
                list = new HashSet<>();
                BLACK.put(accid, list);
            }
            if (black) {
                list.add(target);
            } else {
                list.remove(target);
            }
            JsonObject event = event("black");
            event.addProperty("account", target);
            event.addProperty("black", black);
            push(accid, event);
        }
    }

    /** A chat room for a table's voice room; its creator is its one fixed member. */
    public static void createChatRoom(String roomId, String creator, String name) {
        synchronized (LOCK) {
            Room room = ROOMS.get(roomId);
            if (room == null) {
                room = new Room();
                room.id = roomId;
                ROOMS.put(roomId, room);
            }
            room.name = name;
            room.creator = creator;
            room.fixed.add(creator);
        }
    }

    /** A message from the server, one to one ("P2P") or to a team ("Team"); msgType "text" or "custom" (with attach). */
    public static void sendMessage(String fromAccid, String to, String sessionType, String msgType, String content, String attachJson) {
        JsonObject msg = new JsonObject();
        msg.addProperty("to", to);
        msg.addProperty("sessionType", sessionType);
        msg.addProperty("msgType", msgType);
        msg.addProperty("content", content);
        msg.addProperty("attach", attachJson);
        synchronized (LOCK) {
            deliver(fromAccid, msg);
        }
    }

    /** A custom chat room message (gifts, table changes) to every member in the room. */
    public static void sendChatRoomMessage(String roomId, String fromAccid, String attachJson) {
        synchronized (LOCK) {
            Room room = ROOMS.get(roomId);
            if (room == null) {
                return;
            }
            JsonObject msg = roomMessage(room, fromAccid, "custom");
            msg.addProperty("attach", attachJson);
            broadcast(room, msg, null);
        }
    }

    /** A custom notification, kept until the account's app picks it up. */
    public static void sendCustomNotification(String toAccid, String jsonContent) {
        synchronized (LOCK) {
            JsonObject event = event("notify");
            event.addProperty("from", "system");
            event.addProperty("content", jsonContent);
            event.addProperty("time", System.currentTimeMillis());
            push(toAccid, event);
        }
    }

    /** The server learns of each message sent in a chat room (as a copy, once members have it). */
    public static void copyRoomMessagesTo(Consumer<JsonObject> receiver) {
        server = receiver;
    }

    public static void reset() {
        synchronized (LOCK) {
            COPIES.clear();
            TOKENS.clear();
            SESSIONS.clear();
            KICKED.clear();
            USERS.clear();
            TEAMS.clear();
            BLACK.clear();
            MESSAGES.clear();
            CLEARED.clear();
            ROOMS.clear();
            INBOX.clear();
        }
    }

    // ---- the SDK stand-in's requests ----

    public static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(Math.min(path.length(), exchange.getHttpContext().getPath().length())).replaceAll("^/+", "");
        JsonObject reply;
        List<JsonObject> copies = new ArrayList<>();
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(in);
            synchronized (LOCK) {
                reply = answer(action, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
                copies.addAll(COPIES);
                COPIES.clear();
            }
        } catch (RuntimeException e) {
            reply = code(414);
        }
        // outside the lock: the server takes its own store's lock, and holds it when it calls the relay
        Consumer<JsonObject> receiver = server;
        if (receiver != null) copies.forEach(receiver);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(String action, JsonObject body) {
        String accid = str(body, "accid");
        if ("login".equals(action)) {
            return login(accid, str(body, "token"), body.has("clientType") ? body.get("clientType").getAsInt() : 1);
        }
        String session = str(body, "session");
        if (accid == null || session == null || !session.equals(SESSIONS.get(accid))) {
            JsonObject reply = code(417);
            Integer kickedBy = KICKED.get(session);
            reply.addProperty("clientType", kickedBy == null ? 1 : kickedBy);
            return reply;
        }
        switch (action) {
            case "logout":
                leaveRooms(accid);
                SESSIONS.remove(accid);
                return code(200);
            case "poll":
                return poll(accid, body.get("after").getAsLong());
            case "send":
                return send(accid, body.getAsJsonObject("msg"));
            case "history":
                return history(accid, str(body, "sessionId"), str(body, "sessionType"));
            case "clear":
                CLEARED.put(accid + "#" + key(accid, str(body, "sessionId"), str(body, "sessionType")), System.currentTimeMillis());
                return code(200);
            case "users":
                JsonArray users = new JsonArray();
                for (JsonElement account : body.getAsJsonArray("accounts")) {
                    JsonObject user = USERS.get(account.getAsString());
                    if (user != null) {
                        users.add(user);
                    }
                }
                JsonObject reply = code(200);
                reply.add("users", users);
                return reply;
            default:
                return action.startsWith("room/") ? room(accid, action.substring(5), body) : code(404);
        }
    }

    private static JsonObject login(String accid, String token, int clientType) {
        if (accid == null || token == null || !token.equals(TOKENS.get(accid))) {
            return code(302);
        }
        String old = SESSIONS.get(accid);
        if (old != null) {
            KICKED.put(old, clientType);
            leaveRooms(accid);
        }
        String session = UUID.randomUUID().toString();
        SESSIONS.put(accid, session);
        JsonObject reply = code(200);
        reply.addProperty("session", session);
        reply.add("users", GSON.toJsonTree(USERS.values()));
        JsonArray teams = new JsonArray();
        for (JsonObject team : TEAMS.values()) {
            if (members(team).contains(accid)) {
                teams.add(team);
            }
        }
        reply.add("teams", teams);
        Set<String> black = BLACK.get(accid);
        reply.add("black", GSON.toJsonTree(black == null ? new HashSet<String>() : black));
        return reply;
    }

    /**
     * In this stub, events reach the app only when it polls: `poll` returns every queued event
     * whose seq is above `after` and drops the ones at or below it. The real IM cloud does not
     * work this way; it pushes events to a signed-in client over a persistent connection.
     */
    private static JsonObject poll(String accid, long after) {
        List<JsonObject> inbox = INBOX.get(accid);
        JsonArray events = new JsonArray();
        if (inbox != null) {
            for (Iterator<JsonObject> it = inbox.iterator(); it.hasNext(); ) {
                JsonObject event = it.next();
                if (event.get("seq").getAsLong() <= after) {
                    it.remove();
                } else {
                    events.add(event);
                }
            }
        }
        JsonObject reply = code(200);
        reply.add("events", events);
        return reply;
    }

    private static JsonObject send(String accid, JsonObject msg) {
        String to = str(msg, "to");
        if ("P2P".equals(str(msg, "sessionType"))) {
            Set<String> black = BLACK.get(to);
            if (black != null && black.contains(accid)) {
                return code(7101);
            }
        } else {
            JsonObject team = TEAMS.get(to);
            if (team == null || !members(team).contains(accid)) {
                return code(803);
            }
        }
        JsonObject reply = code(200);
        reply.addProperty("time", deliver(accid, msg));
        return reply;
    }

    private static long deliver(String from, JsonObject msg) {
        String to = str(msg, "to");
        String type = str(msg, "sessionType");
        long time = System.currentTimeMillis();
        msg.addProperty("from", from);
        msg.addProperty("time", time);
        if (str(msg, "uuid") == null) {
            msg.addProperty("uuid", UUID.randomUUID().toString());
        }
        keep(MESSAGES, key(from, to, type), msg);
        List<String> receivers = new ArrayList<>();
        if ("Team".equals(type)) {
            JsonObject team = TEAMS.get(to);
            receivers.addAll(team == null ? new ArrayList<String>() : members(team));
        } else {
            receivers.add(to);
        }
        for (String receiver : receivers) {
            if (!receiver.equals(from)) {
                JsonObject event = event("msg");
                event.add("msg", msg);
                push(receiver, event);
            }
        }
        return time;
    }

    private static JsonObject history(String accid, String sessionId, String type) {
        String key = key(accid, sessionId, type);
        Long cleared = CLEARED.get(accid + "#" + key);
        JsonArray msgs = new JsonArray();
        List<JsonObject> kept = MESSAGES.get(key);
        for (JsonObject msg : kept == null ? new ArrayList<JsonObject>() : kept) {
            if (cleared == null || msg.get("time").getAsLong() > cleared) {
                msgs.add(msg);
            }
        }
        JsonObject reply = code(200);
        reply.add("msgs", msgs);
        return reply;
    }

    private static JsonObject room(String accid, String action, JsonObject body) {
        Room room = ROOMS.get(str(body, "roomId"));
        if (room == null) {
            return code(404);
        }
        JsonObject reply = code(200);
        switch (action) {
            case "enter":
                JsonObject member = new JsonObject();
                member.addProperty("account", accid);
                member.addProperty("nick", str(body, "nick"));
                member.addProperty("avatar", str(body, "avatar"));
                room.online.put(accid, member);
                broadcast(room, notification(room, member, "ChatRoomMemberIn"), null);
                reply.add("info", info(room));
                reply.add("member", member);
                return reply;
            case "exit":
                JsonObject gone = room.online.remove(accid);
                if (gone != null) {
                    broadcast(room, notification(room, gone, "ChatRoomMemberExit"), null);
                }
                return reply;
            case "info":
                reply.add("info", info(room));
                return reply;
            case "members":
                boolean fixed = "NORMAL".equals(str(body, "type"));
                JsonArray members = new JsonArray();
                Collection<String> accounts = fixed ? room.fixed : room.online.keySet();
                for (String account : accounts) {
                    if (fixed || !room.fixed.contains(account)) {
                        members.add(memberOf(room, account));
                    }
                }
                reply.add("members", members);
                return reply;
            case "queue":
                JsonArray queue = new JsonArray();
                for (Map.Entry<String, String> entry : room.queue.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("key", entry.getKey());
                    item.addProperty("value", entry.getValue());
                    queue.add(item);
                }
                reply.add("queue", queue);
                return reply;
            case "queueUpdate":
                if (!room.online.containsKey(accid)) {
                    return code(13002);
                }
                room.queue.put(str(body, "key"), str(body, "value"));
                JsonObject change = notification(room, room.online.get(accid), "ChatRoomQueueChange");
                JsonObject notify = change.getAsJsonObject("notify");
                notify.addProperty("queueType", "OFFER");
                notify.addProperty("key", str(body, "key"));
                notify.addProperty("content", str(body, "value"));
                broadcast(room, change, null);
                return reply;
            case "send":
                if (!room.online.containsKey(accid)) {
                    return code(13002);
                }
                JsonObject sent = body.getAsJsonObject("msg");
                JsonObject msg = roomMessage(room, accid, str(sent, "msgType"));
                msg.addProperty("content", str(sent, "content"));
                msg.addProperty("attach", str(sent, "attach"));
                msg.add("ext", sent.get("ext"));
                broadcast(room, msg, accid);
                COPIES.add(msg);
                reply.addProperty("time", msg.get("time").getAsLong());
                return reply;
            default:
                return code(404);
        }
    }

    // ---- helpers ----

    private static JsonObject info(Room room) {
        JsonObject info = new JsonObject();
        info.addProperty("roomId", room.id);
        info.addProperty("name", room.name);
        info.addProperty("creator", room.creator);
        info.addProperty("onlineUserCount", room.online.size());
        return info;
    }

    private static JsonObject memberOf(Room room, String account) {
        JsonObject online = room.online.get(account);
        if (online != null) {
            return online;
        }
        JsonObject user = USERS.get(account);
        JsonObject member = new JsonObject();
        member.addProperty("account", account);
        member.addProperty("nick", user == null ? account : str(user, "name"));
        member.addProperty("avatar", user == null ? null : str(user, "avatar"));
        return member;
    }

    private static JsonObject roomMessage(Room room, String from, String msgType) {
        JsonObject msg = new JsonObject();
        msg.addProperty("uuid", UUID.randomUUID().toString());
        msg.addProperty("roomId", room.id);
        msg.addProperty("from", from);
        JsonObject member = room.online.get(from);
        msg.addProperty("fromNick", member == null ? from : str(member, "nick"));
        msg.addProperty("msgType", msgType);
        msg.addProperty("time", System.currentTimeMillis());
        return msg;
    }

    private static JsonObject notification(Room room, JsonObject member, String type) {
        JsonObject msg = roomMessage(room, str(member, "account"), "notification");
        JsonObject notify = new JsonObject();
        notify.addProperty("type", type);
        notify.addProperty("operator", str(member, "account"));
        notify.addProperty("operatorNick", str(member, "nick"));
        JsonArray targets = new JsonArray();
        targets.add(str(member, "account"));
        JsonArray nicks = new JsonArray();
        nicks.add(str(member, "nick"));
        notify.add("targets", targets);
        notify.add("targetNicks", nicks);
        msg.add("notify", notify);
        return msg;
    }

    private static void broadcast(Room room, JsonObject msg, String except) {
        room.messages.add(msg);
        if (room.messages.size() > MAX_KEPT) {
            room.messages.remove(0);
        }
        for (String member : room.online.keySet()) {
            if (!member.equals(except)) {
                JsonObject event = event("room");
                event.add("msg", msg);
                push(member, event);
            }
        }
    }

    private static void leaveRooms(String accid) {
        for (Room room : ROOMS.values()) {
            JsonObject gone = room.online.remove(accid);
            if (gone != null) {
                broadcast(room, notification(room, gone, "ChatRoomMemberExit"), null);
            }
        }
    }

    private static JsonObject event(String kind) {
        JsonObject event = new JsonObject();
        event.addProperty("kind", kind);
        return event;
    }

    private static JsonObject teamRemoved(String tid) {
        JsonObject event = event("teamRemove");
        event.addProperty("tid", tid);
        return event;
    }

    private static void push(String accid, JsonObject event) {
        event.addProperty("seq", ++seq);
        List<JsonObject> inbox = INBOX.get(accid);
        if (inbox == null) {
            inbox = new ArrayList<>();
            INBOX.put(accid, inbox);
        }
        inbox.add(event);
    }

    private static void keep(Map<String, List<JsonObject>> store, String key, JsonObject item) {
        List<JsonObject> list = store.get(key);
        if (list == null) {
            list = new ArrayList<>();
            store.put(key, list);
        }
        list.add(item);
        if (list.size() > MAX_KEPT) {
            list.remove(0);
        }
    }

    private static String key(String accid, String sessionId, String type) {
        if ("Team".equals(type)) {
            return "Team/" + sessionId;
        }
        return accid.compareTo(sessionId) < 0 ? "P2P/" + accid + "|" + sessionId : "P2P/" + sessionId + "|" + accid;
    }

    private static List<String> members(JsonObject team) {
        List<String> members = new ArrayList<>();
        for (JsonElement member : team.getAsJsonArray("members")) {
            members.add(member.getAsString());
        }
        return members;
    }

    private static String str(JsonObject json, String name) {
        JsonElement e = json == null ? null : json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject code(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }
}
