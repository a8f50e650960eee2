// Stand-in for the NIM SDK's chat room observers (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public class ChatRoomServiceObserver {
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        RelayClient.observe("roomMessage", observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        RelayClient.observe("roomKickOut", observer, register);
    }
}
