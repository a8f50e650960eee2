// Stand-in for the NIM UIKit's user name helper (UIKit not served).
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoHelper {
    public static String getUserDisplayName(String account) {
        NimUserInfo user = account == null ? null : RelayClient.USERS.get(account);
        return user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : account;
    }

    public static String getUserTitleName(String id, SessionTypeEnum type) {
        if (type == SessionTypeEnum.Team) {
            Team team = RelayClient.TEAMS.get(id);
            return team != null && !TextUtils.isEmpty(team.getName()) ? team.getName() : id;
        }
        return getUserDisplayName(id);
    }
}
