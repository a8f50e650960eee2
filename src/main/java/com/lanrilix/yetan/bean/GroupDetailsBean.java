/*
 * Holds a team's member list, a userNum count, a tname string and an isSaveMail int flag. userNum
 * is stored separately from teamUsers, so it need not match teamUsers.size(), and isSaveMail is an
 * int rather than a boolean.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class GroupDetailsBean {

    private List<TeamUsers> teamUsers;
    private int userNum;
    private String tname;
    private int isSaveMail;

    public List<TeamUsers> getTeamUsers() {
        return teamUsers;
    }

    public void setTeamUsers(List<TeamUsers> teamUsers) {
        this.teamUsers = teamUsers;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public int getIsSaveMail() {
        return isSaveMail;
    }

    public void setIsSaveMail(int isSaveMail) {
        this.isSaveMail = isSaveMail;
    }
}
