/*
 * Holds one interaction record. It covers who acted (nickName, avatar, gender, userLevel), when
 * (operateTime) and what kind (snsType, interactType, endType). It also holds the texts content
 * and endContent, the dataId it refers to and a read flag. All type codes are plain ints whose
 * meanings are not defined in this class.
 */
package com.lanrilix.yetan.bean;

public class InteractBean {

    /**
     * The only boolean; it defaults to false, so a record created without setRead reads as unread.
     */
    private boolean read;
    private int snsType;
    private String dataId;
    private int interactType;
    private String content;
    /**
     * endType and endContent form a second type-and-text pair alongside interactType and content;
     * no method links the two.
     */
    private int endType;
    private String endContent;
    private String avatar;
    private int gender;
    /**
     * A long, unlike the string times in the other beans; this class does not fix its unit, so the
     * code that sets and reads it must agree on one.
     */
    private long operateTime;
    private String nickName;
    private int userLevel;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getSnsType() {
        return snsType;
    }

    public void setSnsType(int snsType) {
        this.snsType = snsType;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEndType() {
        return endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    public String getEndContent() {
        return endContent;
    }

    public void setEndContent(String endContent) {
        this.endContent = endContent;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }
}
