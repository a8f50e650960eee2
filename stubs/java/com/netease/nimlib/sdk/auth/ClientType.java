// Stand-in for the NIM SDK's client types (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.auth;

public interface ClientType {
    int Android = 1;
    int Windows = 4;
    int Web = 16;
    int REST = 32;
    int MAC = 64;
}
