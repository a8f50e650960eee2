/*
 * Holds two lists of coupon items, one current and one expired, with each item's fields declared
 * in the inner class RedCardItem. The class has only getters and setters. No code here filters
 * items by time or moves them from one list to the other.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class RedCardBean {

    /**
     * Two accessor pairs share this one field: getList/setList and getCouponsInfos/setCouponsInfos
     * both read and write it, so a write through either pair is seen by both getters.
     */
    private List<RedCardItem> couponsInfos;
    /**
     * A separate list with no alias; nothing here checks that its items are past their endTime.
     */
    private List<RedCardItem> expireCouponsInfos;

    public List<RedCardItem> getList() {
        return couponsInfos;
    }

    public void setList(List<RedCardItem> couponsInfos) {
        this.couponsInfos = couponsInfos;
    }

    public List<RedCardItem> getCouponsInfos() {
        return couponsInfos;
    }

    public void setCouponsInfos(List<RedCardItem> couponsInfos) {
        this.couponsInfos = couponsInfos;
    }

    public List<RedCardItem> getExpireCouponsInfos() {
        return expireCouponsInfos;
    }

    public void setExpireCouponsInfos(List<RedCardItem> expireCouponsInfos) {
        this.expireCouponsInfos = expireCouponsInfos;
    }

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing RedCardBean, and
     * code outside the class must create it as bean.new RedCardItem().
     */
    public class RedCardItem{
        private String id;
        private String createTime;
        /**
         * Stored as an int with no range check; this class does not define what each value means.
         */
        private int delStatus;
        private String updateTime;
        /**
         * A long, so sequence values beyond the int range fit without overflow.
         */
        private long seqId;
        private String platform;
        private String barId;
        private String pin;
        private String couponsType;
        /**
         * price and enoughPrice are independent doubles; no code here compares an order total with
         * enoughPrice or applies price.
         */
        private double price;
        private double enoughPrice;
        /**
         * startTime and endTime are Strings, so the caller must parse them before ordering them or
         * checking expiry.
         */
        private String startTime;
        private String endTime;
        private String rules;
        /**
         * An int kept apart from startTime and endTime; nothing here derives one from the others.
         */
        private int validity;
        private String barName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getDelStatus() {
            return delStatus;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public long getSeqId() {
            return seqId;
        }

        public void setSeqId(long seqId) {
            this.seqId = seqId;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getBarId() {
            return barId;
        }

        public void setBarId(String barId) {
            this.barId = barId;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getCouponsType() {
            return couponsType;
        }

        public void setCouponsType(String couponsType) {
            this.couponsType = couponsType;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getEnoughPrice() {
            return enoughPrice;
        }

        public void setEnoughPrice(double enoughPrice) {
            this.enoughPrice = enoughPrice;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public int getValidity() {
            return validity;
        }

        public void setValidity(int validity) {
            this.validity = validity;
        }

        public String getBarName() {
            return barName;
        }

        public void setBarName(String barName) {
            this.barName = barName;
        }

    }
}
