// Stand-in for the NIM SDK's chat room message (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage extends IMMessage {
    public String fromNick;

    public String getFromNick() {
        return fromNick;
    }
}
