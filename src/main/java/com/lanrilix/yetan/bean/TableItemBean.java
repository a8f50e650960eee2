/*
 * Summarises one table for a list row. It holds ids for the table and its chat room, a
 * ConditionBean of join rules, bar, seat, package and stName strings, and a consume date and
 * status. It also holds a distance, lastAmount, an update time, and a list of PinsBean members
 * that each carry a nickname and an icon. The outer bean and both nested types only store what
 * their setters receive and return it as is. Dates, times and consumeStatus are Strings, so any
 * sorting or comparison done with them is textual.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class TableItemBean {

    private String chatRoomId;
    private String id;
    private ConditionBean condition;
    private String consumeDate;
    private String icon;
    /**
     * A double defaulting to 0.0, so an entry that was never given a distance reads as zero rather
     * than as missing.
     */
    private double distance;
    private String barName;
    private String stName;
    private String consumeStatus;
    private String seatName;
    private String packageName;
    private double lastAmount;
    private String updateTime;
    /**
     * Null until set; getPins returns the stored reference, so adding to it changes this bean, and
     * a null list must be checked before iterating.
     */
    private List<PinsBean> pins;

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ConditionBean getCondition() {
        return condition;
    }

    public void setCondition(ConditionBean condition) {
        this.condition = condition;
    }

    public String getConsumeDate() {
        return consumeDate;
    }

    public void setConsumeDate(String consumeDate) {
        this.consumeDate = consumeDate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    public String getConsumeStatus() {
        return consumeStatus;
    }

    public void setConsumeStatus(String consumeStatus) {
        this.consumeStatus = consumeStatus;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public double getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(double lastAmount) {
        this.lastAmount = lastAmount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<PinsBean> getPins() {
        return pins;
    }

    public void setPins(List<PinsBean> pins) {
        this.pins = pins;
    }

    /**
     * A separate ConditionBean from the ones in TableDetailBean and TableMemberBean. It carries
     * minAge and maxAge with an isAge flag, and also ageStart and ageEnd with ageRange; nothing
     * here keeps the two age pairs in agreement.
     */
    public static class ConditionBean {

        private String crInitName;
        private String crInitDeclare;
        private int pieceNum;
        /**
         * isSex and isAge are int flags stored independently of sex and the age bounds, so a bound
         * can hold a value while its flag reads 0.
         */
        private int isSex;
        private int sex;
        private int isAge;
        private int minAge;
        private int maxAge;
        /**
         * payMethod is an int code and pieceNum an int count, and both default to 0 when absent.
         */
        private int payMethod;
        private int ageRange;
        private int ageStart;
        private int ageEnd;

        public String getCrInitName() {
            return crInitName;
        }

        public void setCrInitName(String crInitName) {
            this.crInitName = crInitName;
        }

        public String getCrInitDeclare() {
            return crInitDeclare;
        }

        public void setCrInitDeclare(String crInitDeclare) {
            this.crInitDeclare = crInitDeclare;
        }

        public int getPieceNum() {
            return pieceNum;
        }

        public void setPieceNum(int pieceNum) {
            this.pieceNum = pieceNum;
        }

        public int getIsSex() {
            return isSex;
        }

        public void setIsSex(int isSex) {
            this.isSex = isSex;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getIsAge() {
            return isAge;
        }

        public void setIsAge(int isAge) {
            this.isAge = isAge;
        }

        public int getMinAge() {
            return minAge;
        }

        public void setMinAge(int minAge) {
            this.minAge = minAge;
        }

        public int getMaxAge() {
            return maxAge;
        }

        public void setMaxAge(int maxAge) {
            this.maxAge = maxAge;
        }

        public int getPayMethod() {
            return payMethod;
        }

        public void setPayMethod(int payMethod) {
            this.payMethod = payMethod;
        }

        public int getAgeRange() {
            return ageRange;
        }

        public void setAgeRange(int ageRange) {
            this.ageRange = ageRange;
        }

        public int getAgeStart() {
            return ageStart;
        }

        public void setAgeStart(int ageStart) {
            this.ageStart = ageStart;
        }

        public int getAgeEnd() {
            return ageEnd;
        }

        public void setAgeEnd(int ageEnd) {
            this.ageEnd = ageEnd;
        }
    }

    /**
     * Holds only a nickname and an icon for each member, with no id field.
     */
    public static class PinsBean {

        private String nickName;
        private String icon;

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
    }
}
