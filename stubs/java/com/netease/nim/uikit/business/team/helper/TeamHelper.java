// Stand-in for the NIM UIKit's team name helper (UIKit not served).
package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.relay.RelayClient;

public class TeamHelper {
    public static String getDisplayNameWithoutMe(String teamId, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }

    public static String getTeamMemberDisplayName(String teamId, String account) {
        return account != null && account.equals(RelayClient.account) ? "我" : UserInfoHelper.getUserDisplayName(account);
    }
}
