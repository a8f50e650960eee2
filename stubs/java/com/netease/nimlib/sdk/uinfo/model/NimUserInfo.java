// Stand-in for the NIM SDK's user profile (NIM IM cloud SDK, not rebuilt): the profile the server gives the IM relay.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.Map;

public class NimUserInfo implements UserInfo {
    public String account;
    public String name;
    public String avatar;
    public String birthday;
    public GenderEnum gender = GenderEnum.UNKNOWN;
    public Map<String, Object> extensionMap;

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public GenderEnum getGenderEnum() {
        return gender;
    }

    public Map<String, Object> getExtensionMap() {
        return extensionMap;
    }
}
