// Stand-in for the NIM SDK's chat room queue change types (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.msg.constant;

public enum ChatRoomQueueChangeType {
    OFFER
}
