// Stand-in for the NIM AVChat SDK's call type (audio is a device; not rebuilt).
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO, VIDEO
}
