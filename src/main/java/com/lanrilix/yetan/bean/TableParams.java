/*
 * Gathers the values of a table or seat booking request as fields with getters and setters. It
 * implements Serializable, so a filled instance can be written with Java serialization and passed
 * along. Every field except maxNum is a String, including the ones that hold numbers, such as
 * packagePrice and peopleNum. No method validates, defaults or links any field, so each String
 * stays null until its setter is called.
 */
package com.lanrilix.yetan.bean;

import java.io.Serializable;

public class TableParams implements Serializable {

    private String barId;
    private String couponsUserId;
    private String manifesto;
    private String packageName;
    /**
     * Kept as text, so a price like 12.50 stays exactly as entered. Parse it before comparing or
     * doing arithmetic: as Strings, "9" sorts after "12".
     */
    private String packagePrice;
    private String payType;
    private String peopleNum;
    private String permission;
    private String roomName;
    private String seatId;
    private String seatName;
    private String seatTime;
    /**
     * ageStart, ageEnd and ageRange are set separately; nothing here keeps ageRange in step with
     * the start and end values.
     */
    private String ageEnd;
    private String ageRange;
    private String ageStart;
    private String sex;
    /**
     * date and seatTime are independent Strings; no code here combines them or checks them against
     * each other.
     */
    private String date;
    private String barName;
    private String sid;
    private String stId;
    private String recommendMember;
    /**
     * The only primitive field, so it reads 0, not null, when never set; nothing checks peopleNum
     * against it.
     */
    private int maxNum;

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public String getStId() {
        return stId;
    }

    public void setStId(String stId) {
        this.stId = stId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRecommendMember() {
        return recommendMember;
    }

    public void setRecommendMember(String recommendMember) {
        this.recommendMember = recommendMember;
    }

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCouponsUserId() {
        return couponsUserId;
    }

    public void setCouponsUserId(String couponsUserId) {
        this.couponsUserId = couponsUserId;
    }

    public String getManifesto() {
        return manifesto;
    }

    public void setManifesto(String manifesto) {
        this.manifesto = manifesto;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public String getSeatTime() {
        return seatTime;
    }

    public void setSeatTime(String seatTime) {
        this.seatTime = seatTime;
    }

    public String getAgeEnd() {
        return ageEnd;
    }

    public void setAgeEnd(String ageEnd) {
        this.ageEnd = ageEnd;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getAgeStart() {
        return ageStart;
    }

    public void setAgeStart(String ageStart) {
        this.ageStart = ageStart;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Lists the fields from barId to sex for logging. date, barName, sid, stId, recommendMember
     * and maxNum do not appear in the text, so a field added to the class shows up here only if it
     * is added by hand.
     */
    @Override
    public String toString() {
        return "TableParams{" +
                "barId='" + barId + '\'' +
                ", couponsUserId='" + couponsUserId + '\'' +
                ", manifesto='" + manifesto + '\'' +
                ", packageName='" + packageName + '\'' +
                ", packagePrice='" + packagePrice + '\'' +
                ", payType='" + payType + '\'' +
                ", peopleNum='" + peopleNum + '\'' +
                ", permission='" + permission + '\'' +
                ", roomName='" + roomName + '\'' +
                ", seatId='" + seatId + '\'' +
                ", seatName='" + seatName + '\'' +
                ", seatTime='" + seatTime + '\'' +
                ", ageEnd='" + ageEnd + '\'' +
                ", ageRange='" + ageRange + '\'' +
                ", ageStart='" + ageStart + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }
}
