/*
 * Holds the logged-in user as BaseApplication keeps it. Gson writes these fields to shared
 * preferences and reads them back at start, so each field name is a stored JSON key, and renaming
 * one drops that value for users already logged in. Every field is a String or int, so Java
 * serialization of the whole object works.
 */
package com.basic.modular.bean;

import java.io.Serializable;

/**
 * The logged-in user as the login answers it: the app account (pin), the IM account and token,
 * and the profile shown across the app.
 */
public class AccountLoginBean implements Serializable {

    /**
     * GiftDialog compares this id to tell members apart and to leave the user out of them; a guest
     * has none, so getUserPin answers an empty string.
     */
    private String pin;
    private String accid;
    private String imToken;
    private String token;
    private String nickName;
    private String icon;
    private String phone;
    private int sexType;
    /**
     * Sent with every gift as userLevel; because it is an int, it reads 0 when the stored JSON
     * lacks it.
     */
    private int userLevel;
    private String barId;
    private String barUserRoleType;
    /**
     * Kept as text as received, not as a boolean.
     */
    private String isCompleteBaseInfo;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSexType() {
        return sexType;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public String getBarUserRoleType() {
        return barUserRoleType;
    }

    public void setBarUserRoleType(String barUserRoleType) {
        this.barUserRoleType = barUserRoleType;
    }

    public String getIsCompleteBaseInfo() {
        return isCompleteBaseInfo;
    }

    public void setIsCompleteBaseInfo(String isCompleteBaseInfo) {
        this.isCompleteBaseInfo = isCompleteBaseInfo;
    }
}
