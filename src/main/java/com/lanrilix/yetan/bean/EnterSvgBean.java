/*
 * Groups two strings named as URLs, enterUrl and pivUrl, with a userName and a nameColor for one
 * display item. nameColor is a plain int with no range check, so whatever value is set comes back
 * unchanged, and it is 0 until set.
 */
package com.lanrilix.yetan.bean;

public class EnterSvgBean {

    private String enterUrl;
    private int nameColor;
    private String userName;
    private String pivUrl;

    public String getEnterUrl() {
        return enterUrl;
    }

    public void setEnterUrl(String enterUrl) {
        this.enterUrl = enterUrl;
    }

    public int getNameColor() {
        return nameColor;
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPivUrl() {
        return pivUrl;
    }

    public void setPivUrl(String pivUrl) {
        this.pivUrl = pivUrl;
    }
}
