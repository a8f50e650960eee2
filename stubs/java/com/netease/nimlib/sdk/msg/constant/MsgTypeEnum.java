// Stand-in for the NIM SDK's message types (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, custom, notification
}
