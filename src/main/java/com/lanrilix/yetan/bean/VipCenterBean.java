/*
 * Holds a member deadline as a String and a user level as an int, with getters and setters; the
 * level reads 0 when unset.
 */
package com.lanrilix.yetan.bean;

public class VipCenterBean {
    private String memberDeadline;
    private int userLevel;

    public String getMemberDeadline() {
        return memberDeadline;
    }

    public void setMemberDeadline(String memberDeadline) {
        this.memberDeadline = memberDeadline;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }
}
