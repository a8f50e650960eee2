// Stand-in for the NIM SDK's session type enum (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P, Team, ChatRoom
}
