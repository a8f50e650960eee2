// Stand-in for the NIM SDK's message builder (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class MessageBuilder {
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        IMMessage message = new IMMessage();
        message.uuid = UUID.randomUUID().toString();
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.fromAccount = RelayClient.account;
        message.msgType = MsgTypeEnum.custom;
        message.setAttachment(attachment);
        message.time = System.currentTimeMillis();
        return message;
    }
}
