/*
 * Describes the membership of one table: its id and chatRoomId, a pin, an isComplete int, the join
 * ConditionBean and the list of member profiles. The profiles are UserSelfBean objects from the
 * shared modular package. Getters return and setters store each value unchanged, with lists kept
 * by reference.
 */
package com.lanrilix.yetan.bean;

import com.basic.modular.bean.UserSelfBean;

import java.util.List;

public class TableMemberBean {

    /**
     * An int flag, not a boolean, defaulting to 0 until set.
     */
    private int isComplete;
    private ConditionBean condition;
    /**
     * Holds UserSelfBean entries rather than a bean from this package; it is null until set, and
     * the getter returns the same list instance.
     */
    private List<UserSelfBean> pins;
    private String pin;
    private String chatRoomId;
    private String id;

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public ConditionBean getCondition() {
        return condition;
    }

    public void setCondition(ConditionBean condition) {
        this.condition = condition;
    }

    public List<UserSelfBean> getPins() {
        return pins;
    }

    public void setPins(List<UserSelfBean> pins) {
        this.pins = pins;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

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

    /**
     * A third ConditionBean, distinct from those in TableItemBean and TableDetailBean and sharing
     * no code with them. It adds isAgree and keeps minAge and maxAge without the ageStart and
     * ageEnd pair, so converting between these types is done field by field.
     */
    public static class ConditionBean {

        private int pieceNum;
        private int isAgree;
        private int isSex;
        private int sex;
        /**
         * isAge, minAge and maxAge are stored independently; nothing here checks that minAge is at
         * most maxAge.
         */
        private int isAge;
        private int minAge;
        private int maxAge;
        private int payMethod;

        public int getPieceNum() {
            return pieceNum;
        }

        public void setPieceNum(int pieceNum) {
            this.pieceNum = pieceNum;
        }

        public int getIsAgree() {
            return isAgree;
        }

        public void setIsAgree(int isAgree) {
            this.isAgree = isAgree;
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
    }
}
