// Stand-in for the NIM SDK's chat room queue change attachment (NIM IM cloud SDK, not rebuilt); member exits come as one too.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.ChatRoomQueueChangeType;

public class ChatRoomQueueChangeAttachment extends ChatRoomNotificationAttachment {
    public ChatRoomQueueChangeType queueChangeType;
    public String key;
    public String content;

    public ChatRoomQueueChangeType getChatRoomQueueChangeType() {
        return queueChangeType;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }
}
