// Stand-in for the NIM SDK's friend service (NIM IM cloud SDK, not rebuilt): the black list the server keeps in the IM relay.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.relay.RelayClient;

public class FriendService {
    public boolean isInBlackList(String account) {
        return RelayClient.BLACK.contains(account);
    }
}
