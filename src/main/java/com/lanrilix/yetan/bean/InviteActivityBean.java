/*
 * Holds an invite campaign's status flag with two strings, imgUrl and inviteUrl. status is a
 * boolean read through isStatus and is false until set; the strings stay null until set.
 */
package com.lanrilix.yetan.bean;

public class InviteActivityBean {

    private boolean status;
    private String imgUrl;
    private String inviteUrl;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }
}
