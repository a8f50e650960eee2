/*
 * Holds one team member's profile and flags with getters and setters. It is Serializable, so
 * members can be written with Java serialization. The ints roleType, sexType and idVerify hold
 * codes whose values this class does not define, and the two booleans start false.
 */
package com.lanrilix.yetan.bean;

import java.io.Serializable;

public class TeamUsers implements Serializable {

    private int age;
    private String avatar;
    private String nickInTeam;
    private String pin;
    private int roleType;
    private int sexType;
    private int idVerify;
    /**
     * For both booleans the setters drop the "is" prefix: setGroupOwner writes isGroupOwner and
     * setSelect writes isSelect. Mapping by accessor therefore sees the properties groupOwner and
     * select.
     */
    private boolean isGroupOwner;
    /**
     * Mutable state changed only through setSelect; nothing here clears it on other members.
     */
    private boolean isSelect;
    private int userLevel;
    private int wealthLevel;
    private String wealthIcon;

    public String getWealthIcon() {
        return wealthIcon;
    }

    public void setWealthIcon(String wealthIcon) {
        this.wealthIcon = wealthIcon;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public int getIdVerify() {
        return idVerify;
    }

    public void setIdVerify(int idVerify) {
        this.idVerify = idVerify;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickInTeam() {
        return nickInTeam;
    }

    public void setNickInTeam(String nickInTeam) {
        this.nickInTeam = nickInTeam;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getSexType() {
        return sexType;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }

    public boolean isGroupOwner() {
        return isGroupOwner;
    }

    public void setGroupOwner(boolean groupOwner) {
        isGroupOwner = groupOwner;
    }
}
