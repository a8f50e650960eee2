/*
 * Holds a list of FavourableListItem entries, each describing one offer by id, price, enoughPrice,
 * couponsType, a rules text and a start and end time. The item fields largely mirror
 * CouponBean.CouponItem.CouponsInfoBean, but here they sit flat on the item rather than nested.
 * All accessors only store and return values.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class FavourableListBean {

    private List<FavourableListItem> list;

    public List<FavourableListItem> getList() {
        return list;
    }

    public void setList(List<FavourableListItem> list) {
        this.list = list;
    }

    public static class FavourableListItem {

        /**
         * An int here, whereas CouponBean.CouponItem keeps have as a String; it reads 0 when never
         * set.
         */
        private int have;
        private String id;
        private double price;
        private String couponsType;
        /**
         * price and enoughPrice are independent doubles; no check ties one to the other.
         */
        private double enoughPrice;
        private String rules;
        /**
         * Both times are raw strings; nothing checks that startTime comes before endTime.
         */
        private String startTime;
        private String endTime;

        public int getHave() {
            return have;
        }

        public void setHave(int have) {
            this.have = have;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getCouponsType() {
            return couponsType;
        }

        public void setCouponsType(String couponsType) {
            this.couponsType = couponsType;
        }

        public double getEnoughPrice() {
            return enoughPrice;
        }

        public void setEnoughPrice(double enoughPrice) {
            this.enoughPrice = enoughPrice;
        }

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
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
    }
}
