// Stand-in for the NIM SDK's gender (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.uinfo.constant;

public enum GenderEnum {
    UNKNOWN, MALE, FEMALE;

    public static GenderEnum typeOfValue(int value) {
        return value == 1 ? MALE : value == 2 ? FEMALE : UNKNOWN;
    }
}
