// Stand-in for the NIM AVChat SDK's joined-channel data (audio is a device; not rebuilt).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatData {
    public final String roomName;
    public final AVChatType type;

    public AVChatData(String roomName, AVChatType type) {
        this.roomName = roomName;
        this.type = type;
    }
}
