/*
 * Describes one feed item: author, text, media resources, counters, distance, address and display
 * flags. It implements MultiItemEntity, so a multi-type list adapter can choose a layout from
 * getItemType. It is Serializable together with its nested UserBean. Serializing an item also
 * serializes each element of resources, so that element type must be Serializable for the write to
 * succeed.
 */
package com.lanrilix.yetan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class AttentionItemBean implements Serializable, MultiItemEntity {

    /**
     * itemType is public and can be set directly as well as through setItemType; it reads 0 until
     * one of them assigns it.
     */
    public int itemType;
    /**
     * resources reuses the nested resource type from PostListBean instead of declaring its own, so
     * both beans share one element type.
     */
    private List<PostListBean.ListBean.ResourcesBean> resources;
    /**
     * isLike is a String rather than a boolean, so checks against it have to compare text.
     */
    private String isLike;
    private String id;
    private int thumbsupCount;
    private int commentCount;
    private String type;
    /**
     * distance is a double and reads 0.0 when never set, which cannot be told apart from a real
     * zero distance.
     */
    private double distance;
    private String pin;
    /**
     * user stays null until set, so code reading the author's name or icon must check it first.
     */
    private UserBean user;
    private String content;
    private String address;
    private String createTime;
    /**
     * isTop and seeAuthType are int codes whose values are decided by callers; both read 0 when
     * never set.
     */
    private int isTop;
    private int seeAuthType;

    public List<PostListBean.ListBean.ResourcesBean> getResources() {
        return resources;
    }

    public void setResources(List<PostListBean.ListBean.ResourcesBean> resources) {
        this.resources = resources;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getThumbsupCount() {
        return thumbsupCount;
    }

    public void setThumbsupCount(int thumbsupCount) {
        this.thumbsupCount = thumbsupCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getSeeAuthType() {
        return seeAuthType;
    }

    public void setSeeAuthType(int seeAuthType) {
        this.seeAuthType = seeAuthType;
    }

    /**
     * Implements MultiItemEntity.getItemType by returning the public itemType field, which the
     * adapter uses to pick the view type.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Author summary nested in each item; it is Serializable so that serializing the enclosing
     * item can include it. Its int fields isRealIconVerify, userLevel, sexType and age read 0 when
     * absent.
     */
    public static class UserBean implements Serializable {

        private String icon;
        private String nickName;
        private int isRealIconVerify;
        private int userLevel;
        private int sexType;
        private int age;
        private String alias;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getIsRealIconVerify() {
            return isRealIconVerify;
        }

        public void setIsRealIconVerify(int isRealIconVerify) {
            this.isRealIconVerify = isRealIconVerify;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public int getSexType() {
            return sexType;
        }

        public void setSexType(int sexType) {
            this.sexType = sexType;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }
}
