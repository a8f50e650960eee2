// Stand-in for the NIM UIKit's gift message bean (UIKit not served): the "data" of a chat room "gift" message.
package com.netease.nim.uikit.common.bean;

public class MsgGIftBean {
    private String giftCode;
    private String sendUserName;
    private String sendUserIcon;
    private String receiveUserName;
    private int userLevel;
    private int receiveUserLevel;

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendUserIcon() {
        return sendUserIcon;
    }

    public void setSendUserIcon(String sendUserIcon) {
        this.sendUserIcon = sendUserIcon;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getReceiveUserLevel() {
        return receiveUserLevel;
    }

    public void setReceiveUserLevel(int receiveUserLevel) {
        this.receiveUserLevel = receiveUserLevel;
    }
}
