// Stand-in for the NIM SDK's team (NIM IM cloud SDK, not rebuilt): a group as the server gives it to the IM relay.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;

import java.io.Serializable;
import java.util.List;

public class Team implements Serializable {
    public String id;
    public String name;
    public String creator;
    public TeamInviteModeEnum inviteMode = TeamInviteModeEnum.Manager;
    public List<String> members;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public TeamInviteModeEnum getTeamInviteMode() {
        return inviteMode;
    }

    public int getMemberCount() {
        return members == null ? 0 : members.size();
    }
}
