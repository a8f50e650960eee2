// Stand-in for the NIM SDK's chat room notification attachment (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;

public class ChatRoomNotificationAttachment implements MsgAttachment {
    public NotificationType type;
    public String operator;
    public String operatorNick;
    public ArrayList<String> targets = new ArrayList<>();
    public ArrayList<String> targetNicks = new ArrayList<>();

    public NotificationType getType() {
        return type;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    public ArrayList<String> getTargetNicks() {
        return targetNicks;
    }

    @Override
    public String toJson(boolean send) {
        return null;
    }
}
