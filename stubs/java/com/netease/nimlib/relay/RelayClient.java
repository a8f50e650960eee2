// Stand-in internals of the NIM SDK: the client of the IM relay (stubs/backend/java/backend/ImRelay.java), at -Dnim.relay.url.
package com.netease.nimlib.relay;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomRoomMemberInAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.ChatRoomQueueChangeType;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RelayClient {
    public static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "nim-relay");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, List<Observer<?>>> OBSERVERS = new HashMap<>();

    public static final Map<String, NimUserInfo> USERS = new ConcurrentHashMap<>();
    public static final Map<String, Team> TEAMS = new ConcurrentHashMap<>();
    public static final Set<String> BLACK = Collections.synchronizedSet(new HashSet<String>());
    public static final Map<String, RecentContact> RECENTS = Collections.synchronizedMap(new LinkedHashMap<String, RecentContact>());

    public static Context context;
    public static SDKOptions options = new SDKOptions();
    public static MsgAttachmentParser attachmentParser;
    public static volatile boolean notificationOn = true;
    public static volatile String chattingAccount;
    public static volatile String account;
    public static volatile StatusCode status = StatusCode.UNLOGIN;
    public static volatile int kickedClientType;
    private static volatile String session;

    public static class RelayException extends IOException {
        public final int code;
        public final JsonObject reply;

        RelayException(int code, JsonObject reply) {
            super("relay code " + code);
            this.code = code;
            this.reply = reply;
        }
    }

    public interface Work<T> {
        T run() throws Exception;
    }

    /** A new start of the SDK (a new app process): no session or observer of an earlier one is kept. */
    public static void init(Context context, SDKOptions options) {
        logout();
        synchronized (OBSERVERS) {
            OBSERVERS.clear();
        }
        RelayClient.context = context.getApplicationContext();
        RelayClient.options = options;
    }

    public static String baseUrl() {
        String url = System.getProperty("nim.relay.url", "http://127.0.0.1:8077/im/");
        return url.endsWith("/") ? url : url + "/";
    }

    /** Posts a JSON body to the relay (with this client's account and session) and returns its reply; a code other than 200 throws. */
    public static JsonObject post(String path, JsonObject body, int readTimeoutMs) throws IOException {
        if (!body.has("accid") && account != null) {
            body.addProperty("accid", account);
        }
        if (!body.has("session") && session != null) {
            body.addProperty("session", session);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(readTimeoutMs);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (Reader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                JsonObject reply = new JsonParser().parse(in).getAsJsonObject();
                int code = reply.get("code").getAsInt();
                if (code != 200) {
                    throw new RelayException(code, reply);
                }
                return reply;
            }
        } finally {
            c.disconnect();
        }
    }

    public static JsonObject post(String path, JsonObject body) throws IOException {
        return post(path, body, 10000);
    }

    /** Runs work off the main thread; its callback then runs on the main looper. */
    public static <T> InvocationFuture<T> call(Work<T> work) {
        Future<T> future = new Future<>();
        IO.execute(() -> {
            try {
                future.finish(work.run(), 0, null);
            } catch (RelayException e) {
                future.finish(null, e.code, null);
            } catch (Throwable e) {
                future.finish(null, 0, e);
            }
        });
        return future;
    }

    private static final class Future<T> implements InvocationFuture<T> {
        private RequestCallback<T> callback;
        private boolean finished;
        private T result;
        private int code;
        private Throwable error;

        synchronized void finish(T result, int code, Throwable error) {
            this.result = result;
            this.code = code;
            this.error = error;
            finished = true;
            deliver();
        }

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            deliver();
        }

        private void deliver() {
            if (!finished || callback == null) {
                return;
            }
            final RequestCallback<T> cb = callback;
            callback = null;
            MAIN.post(() -> {
                if (error != null) {
                    cb.onException(error);
                } else if (code != 0) {
                    cb.onFailed(code);
                } else {
                    cb.onSuccess(result);
                }
            });
        }
    }

    public static void observe(String event, Observer<?> observer, boolean register) {
        synchronized (OBSERVERS) {
            List<Observer<?>> list = OBSERVERS.get(event);
            if (list == null) {
                list = new ArrayList<>();
                OBSERVERS.put(event, list);
            }
            list.remove(observer);
            if (register) {
                list.add(observer);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void emit(String event, Object value) {
        MAIN.post(() -> {
            List<Observer<?>> list;
            synchronized (OBSERVERS) {
                List<Observer<?>> registered = OBSERVERS.get(event);
                list = registered == null ? new ArrayList<Observer<?>>() : new ArrayList<>(registered);
            }
            for (Observer<?> observer : list) {
                ((Observer<Object>) observer).onEvent(value);
            }
        });
    }

    private static void setStatus(StatusCode code) {
        status = code;
        emit("onlineStatus", code);
    }

    // ---- sign-in and the poll loop ----

    public static InvocationFuture<LoginInfo> login(LoginInfo info, boolean auto) {
        // Sign-in here is one HTTP POST to the relay at baseUrl(), not a connection to the NetEase
        // servers as in the NIM SDK. The reply also seeds USERS, TEAMS and BLACK, and after a
        // relay error the status goes to UNLOGIN, or to PWD_ERROR when the relay answers 302
        // during an auto login.
        return call(() -> {
            session = null;
            setStatus(StatusCode.LOGINING);
            JsonObject body = new JsonObject();
            body.addProperty("accid", info.getAccount());
            body.addProperty("token", info.getToken());
            body.addProperty("clientType", ClientType.Android);
            JsonObject reply;
            try {
                reply = post("login", body);
            } catch (RelayException e) {
                setStatus(auto && e.code == 302 ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
                throw e;
            } catch (IOException e) {
                setStatus(StatusCode.UNLOGIN);
                throw e;
            }
            account = info.getAccount();
            USERS.clear();
            TEAMS.clear();
            BLACK.clear();
            for (JsonElement user : reply.getAsJsonArray("users")) {
                putUser(user.getAsJsonObject());
            }
            for (JsonElement team : reply.getAsJsonArray("teams")) {
                putTeam(team.getAsJsonObject());
            }
            for (JsonElement black : reply.getAsJsonArray("black")) {
                BLACK.add(black.getAsString());
            }
            session = reply.get("session").getAsString();
            setStatus(StatusCode.LOGINED);
            startPolling(session);
            return info;
        });
    }

    public static void autoLogin(LoginInfo info) {
        account = info.getAccount();
        login(info, true);
    }

    public static void logout() {
        final String old = session;
        final String who = account;
        session = null;
        account = null;
        RECENTS.clear();
        if (old != null) {
            IO.execute(() -> {
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("accid", who);
                    body.addProperty("session", old);
                    post("logout", body);
                } catch (IOException ignored) {
                    // the relay drops the session when it next sees a newer one
                }
            });
        }
        status = StatusCode.UNLOGIN;
    }

    /**
     * Incoming messages, notifications and team, user and blacklist changes arrive here by polling
     * the relay over HTTP, where the NIM SDK keeps a long-lived connection that pushes them. After
     * an empty reply the loop sleeps nim.relay.pollMs milliseconds (1000 by default), and after a
     * network error it sleeps 2000. The loop ends once session no longer equals this poll's own
     * session.
     */
    private static void startPolling(final String mySession) {
        Thread poller = new Thread(() -> {
            // each session reads its own events from its own start: an earlier session's poll
            // that ends late must not move this one's place
            long lastSeq = 0;
            boolean broken = false;
            while (mySession.equals(session)) {
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("session", mySession);
                    body.addProperty("after", lastSeq);
                    JsonObject reply = post("poll", body);
                    if (broken) {
                        broken = false;
                        setStatus(StatusCode.LOGINED);
                    }
                    JsonArray events = reply.getAsJsonArray("events");
                    for (JsonElement e : events) {
                        if (!mySession.equals(session)) {
                            return;
                        }
                        JsonObject event = e.getAsJsonObject();
                        lastSeq = Math.max(lastSeq, event.get("seq").getAsLong());
                        dispatch(event);
                    }
                    if (events.size() == 0) {
                        Thread.sleep(Long.getLong("nim.relay.pollMs", 1000L));
                    }
                } catch (RelayException e) {
                    if (mySession.equals(session)) {
                        session = null;
                        kickedClientType = e.reply.has("clientType") ? e.reply.get("clientType").getAsInt() : ClientType.Android;
                        setStatus(e.code == 302 ? StatusCode.PWD_ERROR : StatusCode.KICKOUT);
                    }
                    return;
                } catch (InterruptedException e) {
                    return;
                } catch (IOException e) {
                    if (!broken && mySession.equals(session)) {
                        broken = true;
                        setStatus(StatusCode.NET_BROKEN);
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }, "nim-relay-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private static void dispatch(JsonObject event) {
        String kind = event.get("kind").getAsString();
        if ("msg".equals(kind)) {
            IMMessage message = toMessage(event.getAsJsonObject("msg"));
            touchRecent(message, true);
            notifyMessage(message);
            emit("receiveMessage", new ArrayList<>(Collections.singletonList(message)));
        } else if ("notify".equals(kind)) {
            CustomNotification notification = new CustomNotification();
            notification.fromAccount = str(event, "from");
            notification.content = str(event, "content");
            notification.time = event.get("time").getAsLong();
            emit("customNotification", notification);
        } else if ("room".equals(kind)) {
            emit("roomMessage", new ArrayList<>(Collections.singletonList(toRoomMessage(event.getAsJsonObject("msg")))));
        } else if ("team".equals(kind)) {
            emit("teamUpdate", new ArrayList<>(Collections.singletonList(putTeam(event.getAsJsonObject("team")))));
        } else if ("teamRemove".equals(kind)) {
            Team team = TEAMS.remove(str(event, "tid"));
            if (team != null) {
                emit("teamRemove", team);
            }
        } else if ("user".equals(kind)) {
            emit("userUpdate", new ArrayList<>(Collections.singletonList(putUser(event.getAsJsonObject("user")))));
        } else if ("black".equals(kind)) {
            if (event.get("black").getAsBoolean()) {
                BLACK.add(str(event, "account"));
            } else {
                BLACK.remove(str(event, "account"));
            }
        }
    }

    // ---- JSON and models ----

    public static String str(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static Map<String, Object> toMap(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    private static Object toValue(JsonElement value) {
        if (value.isJsonNull()) {
            return null;
        }
        if (!value.isJsonPrimitive()) {
            return value.toString();
        }
        JsonPrimitive p = value.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (!p.isNumber()) {
            return p.getAsString();
        }
        BigDecimal number = p.getAsBigDecimal();
        try {
            return number.intValueExact();
        } catch (ArithmeticException notInt) {
            try {
                return number.longValueExact();
            } catch (ArithmeticException notLong) {
                return number.doubleValue();
            }
        }
    }

    public static NimUserInfo putUser(JsonObject json) {
        NimUserInfo user = new NimUserInfo();
        user.account = str(json, "account");
        user.name = str(json, "name");
        user.avatar = str(json, "avatar");
        user.birthday = str(json, "birthday");
        user.gender = GenderEnum.typeOfValue(json.has("gender") ? json.get("gender").getAsInt() : 0);
        user.extensionMap = toMap(json.get("ext"));
        USERS.put(user.account, user);
        return user;
    }

    private static Team putTeam(JsonObject json) {
        Team team = new Team();
        team.id = str(json, "id");
        team.name = str(json, "name");
        team.creator = str(json, "creator");
        team.inviteMode = TeamInviteModeEnum.valueOf(str(json, "inviteMode"));
        team.members = new ArrayList<>();
        for (JsonElement member : json.getAsJsonArray("members")) {
            team.members.add(member.getAsString());
        }
        TEAMS.put(team.id, team);
        return team;
    }

    private static void fill(IMMessage message, JsonObject json) {
        message.uuid = str(json, "uuid");
        message.fromAccount = str(json, "from");
        message.msgType = MsgTypeEnum.valueOf(str(json, "msgType"));
        message.content = str(json, "content");
        message.attachStr = str(json, "attach");
        message.remoteExtension = toMap(json.get("ext"));
        message.time = json.get("time").getAsLong();
        message.pushContent = str(json, "push");
        if (message.msgType == MsgTypeEnum.custom && message.attachStr != null && attachmentParser != null) {
            try {
                message.attachment = attachmentParser.parse(message.attachStr);
            } catch (RuntimeException unreadable) {
                message.attachment = null;
            }
        }
    }

    public static IMMessage toMessage(JsonObject json) {
        IMMessage message = new IMMessage();
        fill(message, json);
        message.sessionType = SessionTypeEnum.valueOf(str(json, "sessionType"));
        String to = str(json, "to");
        boolean incomingP2P = message.sessionType == SessionTypeEnum.P2P && !message.fromAccount.equals(account);
        message.sessionId = incomingP2P ? message.fromAccount : to;
        return message;
    }

    public static JsonObject toJson(IMMessage message) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", message.uuid);
        json.addProperty("to", message.sessionId);
        json.addProperty("sessionType", message.sessionType.name());
        json.addProperty("msgType", message.msgType.name());
        json.addProperty("content", message.content);
        json.addProperty("attach", message.attachStr);
        json.addProperty("push", message.pushContent);
        if (message.remoteExtension != null) {
            json.add("ext", GSON.toJsonTree(message.remoteExtension));
        }
        return json;
    }

    public static ChatRoomMessage toRoomMessage(JsonObject json) {
        ChatRoomMessage message = new ChatRoomMessage();
        fill(message, json);
        message.sessionType = SessionTypeEnum.ChatRoom;
        message.sessionId = str(json, "roomId");
        message.fromNick = str(json, "fromNick");
        JsonObject notify = json.getAsJsonObject("notify");
        if (notify != null) {
            NotificationType type = NotificationType.valueOf(str(notify, "type"));
            ChatRoomNotificationAttachment attachment;
            if (type == NotificationType.ChatRoomMemberIn) {
                attachment = new ChatRoomRoomMemberInAttachment();
            } else {
                ChatRoomQueueChangeAttachment change = new ChatRoomQueueChangeAttachment();
                change.queueChangeType = notify.has("queueType") ? ChatRoomQueueChangeType.valueOf(str(notify, "queueType")) : null;
                change.key = str(notify, "key");
                change.content = str(notify, "content");
                attachment = change;
            }
            attachment.type = type;
            attachment.operator = str(notify, "operator");
            attachment.operatorNick = str(notify, "operatorNick");
            for (JsonElement target : notify.getAsJsonArray("targets")) {
                attachment.targets.add(target.getAsString());
            }
            for (JsonElement nick : notify.getAsJsonArray("targetNicks")) {
                attachment.targetNicks.add(nick.getAsString());
            }
            message.attachment = attachment;
        }
        return message;
    }

    public static List<IMMessage> toMessages(JsonArray array) {
        List<IMMessage> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(toMessage(e.getAsJsonObject()));
        }
        return list;
    }

    // ---- recent contacts and the status bar ----

    public static String recentKey(String contactId, SessionTypeEnum type) {
        return type + "/" + contactId;
    }

    public static void touchRecent(IMMessage message, boolean incoming) {
        String key = recentKey(message.sessionId, message.sessionType);
        synchronized (RECENTS) {
            RecentContact recent = RECENTS.remove(key);
            if (recent == null) {
                recent = new RecentContact();
                recent.contactId = message.sessionId;
                recent.sessionType = message.sessionType;
            }
            recent.content = message.content;
            recent.time = message.time;
            if (incoming && !message.sessionId.equals(chattingAccount)) {
                recent.unreadCount++;
            }
            RECENTS.put(key, recent);
            emit("recentContact", new ArrayList<>(Collections.singletonList(recent)));
        }
    }

    private static void notifyMessage(IMMessage message) {
        if (!notificationOn || context == null || "all".equals(chattingAccount) || message.sessionId.equals(chattingAccount)) {
            return;
        }
        StatusBarNotificationConfig config = options.statusBarNotificationConfig;
        if (config == null) {
            config = new StatusBarNotificationConfig();
        }
        Intent intent = config.notificationEntrance != null ? new Intent(context, config.notificationEntrance)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        ArrayList<IMMessage> messages = new ArrayList<>(Collections.singletonList(message));
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("nim_message", "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NimUserInfo from = USERS.get(message.fromAccount);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        int defaults = (config.ring ? NotificationCompat.DEFAULT_SOUND : 0) | (config.vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "nim_message")
                .setSmallIcon(config.notificationSmallIconId != 0 ? config.notificationSmallIconId : context.getApplicationInfo().icon)
                .setContentTitle(from != null && from.name != null ? from.name : message.fromAccount)
                .setContentText(message.pushContent != null ? message.pushContent : message.msgType == MsgTypeEnum.text ? message.content : "[消息]")
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, message.sessionId.hashCode(), intent, flags));
        manager.notify(message.sessionId.hashCode(), builder.build());
    }
}
