// Stand-in for the NIM SDK's user profile service (NIM IM cloud SDK, not rebuilt): profiles come from the IM relay.
package com.netease.nimlib.sdk.uinfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A class in this stub, unlike the NIM SDK, which declares UserService an interface.
 */
public class UserService {
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : RelayClient.USERS.get(account);
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return RelayClient.call(() -> {
            JsonObject body = new JsonObject();
            body.add("accounts", RelayClient.GSON.toJsonTree(accounts));
            List<NimUserInfo> users = new ArrayList<>();
            for (JsonElement user : RelayClient.post("users", body).getAsJsonArray("users")) {
                users.add(RelayClient.putUser(user.getAsJsonObject()));
            }
            return users;
        });
    }
}
