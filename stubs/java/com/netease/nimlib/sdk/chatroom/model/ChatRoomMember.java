// Stand-in for the NIM SDK's chat room member (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomMember implements Serializable {
    public String account;
    public String nick;
    public String avatar;

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
