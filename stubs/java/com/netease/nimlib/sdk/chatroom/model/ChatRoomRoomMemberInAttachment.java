// Stand-in for the NIM SDK's chat room member-in attachment (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomRoomMemberInAttachment extends ChatRoomNotificationAttachment {
}
