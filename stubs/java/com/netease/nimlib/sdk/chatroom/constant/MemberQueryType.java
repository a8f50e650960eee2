// Stand-in for the NIM SDK's chat room member query type (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    NORMAL, GUEST
}
