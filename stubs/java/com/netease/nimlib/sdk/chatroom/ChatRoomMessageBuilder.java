// Stand-in for the NIM SDK's chat room message builder (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.UUID;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        ChatRoomMessage message = newMessage(roomId);
        message.msgType = MsgTypeEnum.text;
        message.content = text;
        return message;
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        ChatRoomMessage message = newMessage(roomId);
        message.msgType = MsgTypeEnum.custom;
        message.setAttachment(attachment);
        return message;
    }

    private static ChatRoomMessage newMessage(String roomId) {
        ChatRoomMessage message = new ChatRoomMessage();
        message.uuid = UUID.randomUUID().toString();
        message.sessionId = roomId;
        message.sessionType = SessionTypeEnum.ChatRoom;
        message.fromAccount = RelayClient.account;
        message.time = System.currentTimeMillis();
        return message;
    }
}
