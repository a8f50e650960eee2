/*
 * Holds coupon data as plain mutable objects: an outer class with no members of its own groups a
 * CouponItem, which pairs an id and a have value with a nested CouponsInfoBean holding amounts, a
 * type and a time window. Nothing is computed or checked. Every getter returns exactly what its
 * setter last stored, or the Java default (null or 0.0) if it was never set.
 */
package com.lanrilix.yetan.bean;

public class CouponBean {

    public static class CouponItem {

        private CouponsInfoBean couponsInfo;
        private String id;
        /**
         * Kept as a String here, while FavourableListBean.FavourableListItem stores have as an
         * int, so the two values are not interchangeable without conversion.
         */
        private String have;

        public CouponsInfoBean getCouponsInfo() {
            return couponsInfo;
        }

        public void setCouponsInfo(CouponsInfoBean couponsInfo) {
            this.couponsInfo = couponsInfo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHave() {
            return have;
        }

        public void setHave(String have) {
            this.have = have;
        }

        public static class CouponsInfoBean {

            private double price;
            private String couponsType;
            /**
             * price and enoughPrice are doubles, so equality tests on them are subject to
             * floating-point rounding.
             */
            private double enoughPrice;
            private String startTime;
            private String endTime;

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
}
