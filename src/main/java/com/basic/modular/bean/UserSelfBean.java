/*
 * Holds one user's profile as a serializable set of fields with plain getters and setters, plus a
 * nested photo type that also serves as a banner item. Nothing is computed here except identity.
 * Users compare and hash by pin alone, while photos compare and hash by the full text that
 * toString builds from every photo field. Instances start with zeros, false and nulls, and each
 * setter overwrites one field without checks. Callers may therefore set fields in any order and
 * must expect null from any String or list that was never set.
 */
package com.basic.modular.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable also covers the photo list, whose element type implements it too; equals and
 * hashCode at the end both key on pin, so hash-based collections of users dedupe by pin.
 */
public class UserSelfBean implements Serializable {

    private int avatarVerifyLeftNum;
    private String alias;
    /**
     * These is-prefixed fields are Strings, unlike the int is-prefixed fields further down, so
     * compare them with equals rather than ==; each is null until set.
     */
    private String isConcern;
    private String isSeeCircle;
    private String curArea;
    private String barIcon;
    private String barName;
    private String icon;
    private String birthday;
    private int age;
    private int userLevel;
    private int idVerify;
    private String account;
    private String isHide;
    /**
     * pin is the only field used by equals and hashCode, so changing it on a user already held in
     * a HashSet or used as a HashMap key leaves that entry filed under its old hash.
     */
    private String pin;
    private String isBlack;
    private String nickName;
    private String city;
    private int activityLevel;
    private String activityIcon;
    private int wealthLevel;
    private String wealthIcon;
    private int charmLevel;
    private String charmIcon;
    /**
     * These int flags default to 0 when a profile is built without them, so 0 cannot be told apart
     * from a value that was never set.
     */
    private int isInitPayPass;
    private int isInitPass;
    private int isShowCar;
    private int isRealNameAuth;
    private int isRealIconVerify;
    private String memberDeadline;
    /**
     * distance defaults to 0.0 and is stored exactly as given, with no unit conversion or rounding
     * here.
     */
    private double distance;
    private int online;
    private String sign;
    private int isCarVerify;
    private String phone;
    private int sexType;
    private int verifyCarNum;
    private int linkStatues;
    private int linkPosition;
    private int linkType;
    /**
     * The boolean fields isTable and isLink get accessors isTable()/setTable() and
     * isLink()/setLink(), so under JavaBeans naming their properties are table and link, not
     * isTable and isLink.
     */
    private boolean isTable;
    private boolean isLink;
    private int order;

    /**
     * setPhotos stores the caller's list itself, not a copy, so later edits to that list show
     * through getPhotos; it stays null until set.
     */
    private List<PhotosBean> photos;

    public int getAvatarVerifyLeftNum() {
        return avatarVerifyLeftNum;
    }

    public void setAvatarVerifyLeftNum(int avatarVerifyLeftNum) {
        this.avatarVerifyLeftNum = avatarVerifyLeftNum;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIsConcern() {
        return isConcern;
    }

    public void setIsConcern(String isConcern) {
        this.isConcern = isConcern;
    }

    public String getIsSeeCircle() {
        return isSeeCircle;
    }

    public void setIsSeeCircle(String isSeeCircle) {
        this.isSeeCircle = isSeeCircle;
    }

    public String getIsHide() {
        return isHide;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public int getVerifyCarNum() {
        return verifyCarNum;
    }

    public void setVerifyCarNum(int verifyCarNum) {
        this.verifyCarNum = verifyCarNum;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getActivityLevel() {
        return activityLevel;
    }

    public void setActivityLevel(int activityLevel) {
        this.activityLevel = activityLevel;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public void setActivityIcon(String activityIcon) {
        this.activityIcon = activityIcon;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public String getWealthIcon() {
        return wealthIcon;
    }

    public void setWealthIcon(String wealthIcon) {
        this.wealthIcon = wealthIcon;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public String getCharmIcon() {
        return charmIcon;
    }

    public void setCharmIcon(String charmIcon) {
        this.charmIcon = charmIcon;
    }

    public int getIsInitPayPass() {
        return isInitPayPass;
    }

    public void setIsInitPayPass(int isInitPayPass) {
        this.isInitPayPass = isInitPayPass;
    }

    public int getIsInitPass() {
        return isInitPass;
    }

    public void setIsInitPass(int isInitPass) {
        this.isInitPass = isInitPass;
    }

    public int getIsShowCar() {
        return isShowCar;
    }

    public void setIsShowCar(int isShowCar) {
        this.isShowCar = isShowCar;
    }

    public int getIsRealNameAuth() {
        return isRealNameAuth;
    }

    public void setIsRealNameAuth(int isRealNameAuth) {
        this.isRealNameAuth = isRealNameAuth;
    }

    public int getIsRealIconVerify() {
        return isRealIconVerify;
    }

    public void setIsRealIconVerify(int isRealIconVerify) {
        this.isRealIconVerify = isRealIconVerify;
    }

    public String getMemberDeadline() {
        return memberDeadline;
    }

    public void setMemberDeadline(String memberDeadline) {
        this.memberDeadline = memberDeadline;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getIsCarVerify() {
        return isCarVerify;
    }

    public void setIsCarVerify(int isCarVerify) {
        this.isCarVerify = isCarVerify;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getCurArea() {
        return curArea;
    }

    public void setCurArea(String curArea) {
        this.curArea = curArea;
    }

    public String getBarIcon() {
        return barIcon;
    }

    public void setBarIcon(String barIcon) {
        this.barIcon = barIcon;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getIdVerify() {
        return idVerify;
    }

    public void setIdVerify(int idVerify) {
        this.idVerify = idVerify;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    public int getLinkStatues() {
        return linkStatues;
    }

    public void setLinkStatues(int linkStatues) {
        this.linkStatues = linkStatues;
    }

    public int getLinkPosition() {
        return linkPosition;
    }

    public void setLinkPosition(int linkPosition) {
        this.linkPosition = linkPosition;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public boolean isTable() {
        return isTable;
    }

    public void setTable(boolean table) {
        isTable = table;
    }

    public boolean isLink() {
        return isLink;
    }

    public void setLink(boolean link) {
        isLink = link;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Extending SimpleBannerInfo lets a List<PhotosBean> be handed straight to the XBanner widget,
     * which asks each item for getXBannerUrl.
     */
    public static class PhotosBean extends SimpleBannerInfo implements Serializable {

        private Integer isVerify;
        private String pin;
        private String id;
        private int type;
        private String operateType;
        private int seq;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        /**
         * isVerify is a boxed Integer and may be null; its accessors are named getVerify/setVerify
         * rather than following the field name.
         */
        public Integer getVerify() {
            return isVerify;
        }

        public void setVerify(Integer verify) {
            isVerify = verify;
        }

        public String getOperateType() {
            return operateType;
        }

        public void setOperateType(String operateType) {
            this.operateType = operateType;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public Object getXBannerUrl() {
            // Returns content, so content is the value the banner uses for this slide; a photo
            // with null content passes null to the banner.
            return content;
        }

        // Photos are equal when their string forms (all fields) match.
        @Override
        public boolean equals(@Nullable Object obj) {
            // Because only toString is compared, an object of any class whose toString yields the
            // same text also counts as equal; null returns false before toString is called.
            return obj != null && this.toString().equals(obj.toString());
        }

        @Override
        public int hashCode() {
            // The hash comes from the same string as equals, so equal photos always share a hash;
            // two photos that differ only in seq, 1 versus 2, give different strings and so are
            // unequal.
            return toString().hashCode();
        }

        @Override
        public String toString() {
            // A field takes part in equals and hashCode only if it appears in this string; adding
            // a field to PhotosBean without adding it here leaves it out of both. Null fields
            // print as the text null.
            return "PhotosBean{" +
                    "isVerify=" + isVerify +
                    ", pin='" + pin + '\'' +
                    ", id='" + id + '\'' +
                    ", type=" + type +
                    ", operateType='" + operateType + '\'' +
                    ", seq=" + seq +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    // Users are equal only when both have the same non-empty pin.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserSelfBean) {
            UserSelfBean userSelfBean = (UserSelfBean) obj;
            // TextUtils.isEmpty is true for both null and "", so the equals call below never runs
            // on a null pin; pins "a1" and "a1" give true, while "a1" and "" give false.
            if (!TextUtils.isEmpty(getPin()) && !TextUtils.isEmpty(userSelfBean.getPin())) {
                return getPin().equals(userSelfBean.getPin());
            }
            return false;
        } else {
            // Reached only when obj is not a UserSelfBean, including null; since this object is a
            // UserSelfBean, Object's identity test here always returns false.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals because equal non-empty pins share pin.hashCode(); a null pin hashes
        // to 0, and an empty pin also gives 0 because "".hashCode() is 0.
        return pin != null ? pin.hashCode() : 0;
    }
}
