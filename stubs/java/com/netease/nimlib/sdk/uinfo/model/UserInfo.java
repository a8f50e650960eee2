// Stand-in for the NIM SDK's user info (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();
}
