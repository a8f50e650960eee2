// Stand-in for the NIM SDK's sign-in service (NIM IM cloud SDK, not rebuilt): signs in to the IM relay.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return RelayClient.login(info, false);
    }

    public void logout() {
        RelayClient.logout();
    }

    public int getKickedClientType() {
        return RelayClient.kickedClientType;
    }
}
