// Stand-in for the NIM SDK's chat room message builder (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.UUID;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        ChatRoomMessage message = new ChatRoomMessage();
        message.uuid = UUID.randomUUID().toString();
        message.sessionId = roomId;
        message.sessionType = SessionTypeEnum.ChatRoom;
        message.fromAccount = RelayClient.account;
        message.msgType = MsgTypeEnum.text;
        message.content = text;
        message.time = System.currentTimeMillis();
        return message;
    }
}
