// Stand-in for the NIM AVChat SDK's channel info (audio is a device; not rebuilt).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
    public final String roomName;

    public AVChatChannelInfo(String roomName) {
        this.roomName = roomName;
    }
}
