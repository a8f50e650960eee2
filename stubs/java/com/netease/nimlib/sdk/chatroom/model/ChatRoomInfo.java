// Stand-in for the NIM SDK's chat room info (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    public String roomId;
    public String name;
    public String creator;
    public int onlineUserCount;

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }
}
