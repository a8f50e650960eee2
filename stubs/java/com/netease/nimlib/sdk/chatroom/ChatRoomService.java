// Stand-in for the NIM SDK's chat room service (NIM IM cloud SDK, not rebuilt): rooms, members and queues live in the IM relay.
package com.netease.nimlib.sdk.chatroom;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.util.Entry;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomService {
    private static JsonObject room(String roomId) {
        JsonObject body = new JsonObject();
        body.addProperty("roomId", roomId);
        return body;
    }

    /**
     * retryCount is ignored in this stub; the SDK retries entry up to that many times.
     */
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        return RelayClient.call(() -> {
            JsonObject body = room(data.getRoomId());
            body.addProperty("nick", data.getNick());
            body.addProperty("avatar", data.getAvatar());
            JsonObject reply = RelayClient.post("room/enter", body);
            EnterChatRoomResultData result = new EnterChatRoomResultData();
            result.roomId = data.getRoomId();
            result.roomInfo = RelayClient.GSON.fromJson(reply.get("info"), ChatRoomInfo.class);
            result.member = RelayClient.GSON.fromJson(reply.get("member"), ChatRoomMember.class);
            return result;
        });
    }

    public void exitChatRoom(String roomId) {
        RelayClient.call(() -> RelayClient.post("room/exit", room(roomId)));
    }

    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        return RelayClient.call(() -> RelayClient.GSON.fromJson(RelayClient.post("room/info", room(roomId)).get("info"), ChatRoomInfo.class));
    }

    /**
     * The time argument is ignored in this stub, so each call returns the first limit members,
     * unlike the SDK, which pages from that time.
     */
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        return RelayClient.call(() -> {
            JsonObject body = room(roomId);
            body.addProperty("type", type.name());
            List<ChatRoomMember> members = new ArrayList<>();
            for (JsonElement member : RelayClient.post("room/members", body).getAsJsonArray("members")) {
                if (members.size() < limit) {
                    members.add(RelayClient.GSON.fromJson(member, ChatRoomMember.class));
                }
            }
            return members;
        });
    }

    public InvocationFuture<List<Entry<String, String>>> fetchQueue(String roomId) {
        return RelayClient.call(() -> {
            List<Entry<String, String>> entries = new ArrayList<>();
            for (JsonElement e : RelayClient.post("room/queue", room(roomId)).getAsJsonArray("queue")) {
                JsonObject entry = e.getAsJsonObject();
                entries.add(new Entry<>(RelayClient.str(entry, "key"), RelayClient.str(entry, "value")));
            }
            return entries;
        });
    }

    public InvocationFuture<Void> updateQueue(String roomId, String key, String value) {
        return RelayClient.call(() -> {
            JsonObject body = room(roomId);
            body.addProperty("key", key);
            body.addProperty("value", value);
            RelayClient.post("room/queueUpdate", body);
            return null;
        });
    }

    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        return RelayClient.call(() -> {
            JsonObject body = room(message.getSessionId());
            JsonObject msg = RelayClient.toJson(message);
            msg.addProperty("roomId", message.getSessionId());
            body.add("msg", msg);
            message.time = RelayClient.post("room/send", body).get("time").getAsLong();
            return null;
        });
    }
}
