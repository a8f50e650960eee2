// Stand-in for the NIM SDK's chat room entry result (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    public String roomId;
    public ChatRoomInfo roomInfo;
    public ChatRoomMember member;

    public String getRoomId() {
        return roomId;
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public ChatRoomMember getMember() {
        return member;
    }
}
