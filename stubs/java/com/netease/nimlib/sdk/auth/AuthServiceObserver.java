// Stand-in for the NIM SDK's sign-in observers (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        RelayClient.observe("onlineStatus", observer, register);
    }
}
