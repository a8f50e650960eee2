/*
 * Holds a success flag, a failure message and the int avatarVerifyLeftNum; fields that are not set
 * read as false, null and 0.
 */
package com.basic.modular.bean;

public class RealVerifyResultBean {

    private int avatarVerifyLeftNum;
    private boolean success;
    private String failMsg;

    public int getAvatarVerifyLeftNum() {
        return avatarVerifyLeftNum;
    }

    public void setAvatarVerifyLeftNum(int avatarVerifyLeftNum) {
        this.avatarVerifyLeftNum = avatarVerifyLeftNum;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
