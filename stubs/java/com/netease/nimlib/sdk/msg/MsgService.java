// Stand-in for the NIM SDK's message service (NIM IM cloud SDK, not rebuilt): messages go through the IM relay.
package com.netease.nimlib.sdk.msg;

import com.google.gson.JsonObject;
import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;
import java.util.List;

public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    public void setChattingAccount(String account, SessionTypeEnum type) {
        RelayClient.chattingAccount = account;
        RecentContact recent = account == null ? null : RelayClient.RECENTS.get(RelayClient.recentKey(account, type));
        if (recent != null && recent.unreadCount > 0) {
            recent.unreadCount = 0;
            RelayClient.emit("recentContact", Collections.singletonList(recent));
        }
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        RelayClient.attachmentParser = parser;
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return RelayClient.call(() -> {
            JsonObject body = new JsonObject();
            body.add("msg", RelayClient.toJson(message));
            message.time = RelayClient.post("send", body).get("time").getAsLong();
            RelayClient.touchRecent(message, false);
            return null;
        });
    }

    /** The session's messages kept by the relay, oldest first (the stand-in session screen reads them). */
    public InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum type) {
        return RelayClient.call(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("sessionId", account);
            body.addProperty("sessionType", type.name());
            return RelayClient.toMessages(RelayClient.post("history", body).getAsJsonArray("msgs"));
        });
    }

    public void clearChattingHistory(String account, SessionTypeEnum type) {
        JsonObject body = new JsonObject();
        body.addProperty("sessionId", account);
        body.addProperty("sessionType", type.name());
        RelayClient.call(() -> RelayClient.post("clear", body));
    }

    public List<RecentContact> queryRecentContactsBlock() {
        synchronized (RelayClient.RECENTS) {
            return new java.util.ArrayList<>(RelayClient.RECENTS.values());
        }
    }

    public RecentContact queryRecentContact(String contactId, SessionTypeEnum type) {
        return RelayClient.RECENTS.get(RelayClient.recentKey(contactId, type));
    }

    /**
     * saveToDB is ignored in this stub and the contact lives only in memory, unlike the SDK, which
     * can save it to its local database.
     */
    public RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum type, long tag, long time, boolean saveToDB) {
        RecentContact recent = new RecentContact();
        recent.contactId = contactId;
        recent.sessionType = type;
        recent.tag = tag;
        recent.time = time;
        RelayClient.RECENTS.put(RelayClient.recentKey(contactId, type), recent);
        RelayClient.emit("recentContact", Collections.singletonList(recent));
        return recent;
    }

    public void updateRecentAndNotify(RecentContact recent) {
        RelayClient.RECENTS.put(RelayClient.recentKey(recent.contactId, recent.sessionType), recent);
        RelayClient.emit("recentContact", Collections.singletonList(recent));
    }

    public int getTotalUnreadCount() {
        int count = 0;
        synchronized (RelayClient.RECENTS) {
            for (RecentContact recent : RelayClient.RECENTS.values()) {
                count += recent.unreadCount;
            }
        }
        return count;
    }
}
