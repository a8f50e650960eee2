// Stand-in for the NIM SDK's chat room notification types (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomQueueChange
}
