// Stand-in for the NIM SDK's chat room kick-out event (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomKickOutEvent implements Serializable {
    public String roomId;

    public String getRoomId() {
        return roomId;
    }
}
