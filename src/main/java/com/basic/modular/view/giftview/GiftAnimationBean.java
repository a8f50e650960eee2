/*
 * A plain holder that GiftRootLayout reads to build or update a banner row; the room's screen
 * fills it for each gift.
 */
package com.basic.modular.view.giftview;

/**
 * A gift to show in the room: who sent what to whom (sortNum is the gift code, group the count),
 * with the gift's picture and, when animation is on, its SVGA file.
 */
public class GiftAnimationBean {

    /**
     * GiftRootLayout adds this count to a row, taking 0 or less as 1.
     */
    private int group;
    /**
     * Together with userName and receiveName it forms the key on which GiftRootLayout merges a
     * repeat gift into an existing row.
     */
    private String sortNum;
    /**
     * Either a path to a local file, used when such a file exists, or an address that Glide loads.
     */
    private String giftUrl;
    /**
     * Queued on the room's animation list only when animation is true and this is not empty.
     */
    private String giftSvgUrl;
    private String giftName;
    private String userName;
    private String receiveName;
    private int userLevel;
    private int receiveUserLevel;
    private String userAvatar;
    private boolean animation;

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getGiftSvgUrl() {
        return giftSvgUrl;
    }

    public void setGiftSvgUrl(String giftSvgUrl) {
        this.giftSvgUrl = giftSvgUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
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

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }
}
