// Stand-in for the NIM SDK's team invite mode (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    Manager, All
}
