/*
 * Describes one table in detail: the host's profile fields (icon, nickname, level, sex, age,
 * real-icon check, sign, manifesto), the table's people count, lastAmount, payment type, bar,
 * seat, package and creation time. It also holds a ConditionBean with sex and age limits. Flags
 * and codes such as sexType and isRealIconVerify are ints, not booleans, so callers compare
 * numbers. Every accessor stores or returns its field unchanged, and nothing is derived or
 * validated.
 */
package com.lanrilix.yetan.bean;

public class TableDetailBean {

    private String icon;
    private String manifesto;
    private String nickName;
    private int userLevel;
    private int sexType;
    private int age;
    /**
     * An int flag rather than a boolean; it reads 0 until a setter or deserializer assigns it.
     */
    private int isRealIconVerify;
    private String sign;
    private int peopleNum;
    /**
     * A double defaulting to 0.0, so an unset amount and a real zero look the same.
     */
    private double lastAmount;
    /**
     * Null until set, so calls such as getCondition().getSex() need a null check when no condition
     * was supplied.
     */
    private ConditionBean condition;
    private String payType;
    private String barName;
    private String createTime;
    private String seatName;
    private String packageName;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getManifesto() {
        return manifesto;
    }

    public void setManifesto(String manifesto) {
        this.manifesto = manifesto;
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

    public int getIsRealIconVerify() {
        return isRealIconVerify;
    }

    public void setIsRealIconVerify(int isRealIconVerify) {
        this.isRealIconVerify = isRealIconVerify;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public double getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(double lastAmount) {
        this.lastAmount = lastAmount;
    }

    public ConditionBean getCondition() {
        return condition;
    }

    public void setCondition(ConditionBean condition) {
        this.condition = condition;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    /**
     * Distinct from the ConditionBean types nested in TableItemBean and TableMemberBean despite
     * the shared simple name. It holds only sex and three age fields, so code that uses more than
     * one of these types must qualify the name.
     */
    public static class ConditionBean {

        private int sex;
        private int ageRange;
        /**
         * ageStart and ageEnd are independent ints; nothing here checks that ageStart is not above
         * ageEnd or ties either of them to ageRange.
         */
        private int ageStart;
        private int ageEnd;

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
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
}
