/*
 * Models a list of orders for display in a multi-type list. The outer bean holds ListBean entries.
 * Each implements MultiItemEntity from the BaseRecyclerViewAdapterHelper library, whose multi-type
 * adapters call getItemType to choose a layout per row, and Serializable so an entry can be passed
 * whole where Java serialization is used. Each order nests an optional ConditionBean and a list of
 * DetailsBean line items, each with its own ResourcesBean list. All accessors assign or return
 * fields directly, without copying lists or checking values.
 */
package com.lanrilix.yetan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested beans implement Serializable, not this wrapper, so pass single ListBean entries
 * where serialization is needed.
 */
public class OrderListBean {

    /**
     * Null until setList is called; callers must handle both a missing and an empty list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so instances hold no reference to an OrderListBean and can be serialized on
     * their own. ConditionBean and DetailsBean also implement Serializable, so writing an order
     * writes them too. The List implementation assigned to details must be serializable as well,
     * as ArrayList is.
     */
    public static class ListBean implements Serializable, MultiItemEntity {

        /**
         * Public, unlike the other fields, so it can be assigned directly as well as through
         * setItemType. The value returned by getItemType decides which layout the adapter uses for
         * the row, so changing it changes how the row is drawn. It defaults to 0.
         */
        public int itemType;
        private String payStatus;
        private String seatName;
        private String barName;
        private String id;
        private String type;
        /**
         * lastAmount, totalAmount, oldPrice and couponsPrice are separate doubles, and nothing in
         * this class computes one from another. For example, totalAmount 100.0 with couponsPrice
         * 20.0 does not set lastAmount to 80.0; the source of the data must supply it.
         */
        private double lastAmount;
        private List<DetailsBean> details;
        /**
         * peopleNum and totalPrdCount are ints that read 0 when absent.
         */
        private int peopleNum;
        private String icon;
        private String packageNamePre;
        private String seatTime;
        private String packageName;
        /**
         * Times such as createTime, payTime, overTime and seatTime are kept as strings. Ordering
         * them needs parsing, since text order matches time order only for fixed-width formats.
         */
        private String overTime;
        private String payCode;
        private String orderId;
        private String barId;
        /**
         * Null when the data carries no condition; the int fields of ConditionBean default to 0.
         */
        private ConditionBean condition;
        private String payType;
        private String orderNumber;
        private String createTime;
        private double totalAmount;
        private double oldPrice;
        private String payTime;
        private String tableCreator;
        /**
         * Status values are stored as strings rather than enums or booleans: consumeStatus,
         * appraiseStatus, tableStatus, forceStatus, platformAudiStatus, isRefund,
         * distributionStatus and payStatus. Comparisons must use equals on the exact text, and
         * isRefund in particular cannot be tested as a boolean.
         */
        private String consumeStatus;
        private String contactName;
        private String contactPhone;
        private String appraiseStatus;
        private String tableStatus;
        private String forceStatus;
        private String platformAudiStatus;
        private String isRefund;
        private String distributionStatus;
        private double couponsPrice;
        private int totalPrdCount;

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public String getSeatName() {
            return seatName;
        }

        public void setSeatName(String seatName) {
            this.seatName = seatName;
        }

        public String getBarName() {
            return barName;
        }

        public void setBarName(String barName) {
            this.barName = barName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public double getLastAmount() {
            return lastAmount;
        }

        public void setLastAmount(double lastAmount) {
            this.lastAmount = lastAmount;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

        public int getPeopleNum() {
            return peopleNum;
        }

        public void setPeopleNum(int peopleNum) {
            this.peopleNum = peopleNum;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPackageNamePre() {
            return packageNamePre;
        }

        public void setPackageNamePre(String packageNamePre) {
            this.packageNamePre = packageNamePre;
        }

        public String getSeatTime() {
            return seatTime;
        }

        public void setSeatTime(String seatTime) {
            this.seatTime = seatTime;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getOverTime() {
            return overTime;
        }

        public void setOverTime(String overTime) {
            this.overTime = overTime;
        }

        public String getPayCode() {
            return payCode;
        }

        public void setPayCode(String payCode) {
            this.payCode = payCode;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getBarId() {
            return barId;
        }

        public void setBarId(String barId) {
            this.barId = barId;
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

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getTableCreator() {
            return tableCreator;
        }

        public void setTableCreator(String tableCreator) {
            this.tableCreator = tableCreator;
        }

        public String getConsumeStatus() {
            return consumeStatus;
        }

        public void setConsumeStatus(String consumeStatus) {
            this.consumeStatus = consumeStatus;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getAppraiseStatus() {
            return appraiseStatus;
        }

        public void setAppraiseStatus(String appraiseStatus) {
            this.appraiseStatus = appraiseStatus;
        }

        public String getTableStatus() {
            return tableStatus;
        }

        public void setTableStatus(String tableStatus) {
            this.tableStatus = tableStatus;
        }

        public String getForceStatus() {
            return forceStatus;
        }

        public void setForceStatus(String forceStatus) {
            this.forceStatus = forceStatus;
        }

        public String getPlatformAudiStatus() {
            return platformAudiStatus;
        }

        public void setPlatformAudiStatus(String platformAudiStatus) {
            this.platformAudiStatus = platformAudiStatus;
        }

        public String getIsRefund() {
            return isRefund;
        }

        public void setIsRefund(String isRefund) {
            this.isRefund = isRefund;
        }

        public String getDistributionStatus() {
            return distributionStatus;
        }

        public void setDistributionStatus(String distributionStatus) {
            this.distributionStatus = distributionStatus;
        }

        public double getCouponsPrice() {
            return couponsPrice;
        }

        public void setCouponsPrice(double couponsPrice) {
            this.couponsPrice = couponsPrice;
        }

        /**
         * Implements MultiItemEntity.getItemType by returning the public itemType field unchanged.
         */
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getTotalPrdCount() {
            return totalPrdCount;
        }

        public void setTotalPrdCount(int totalPrdCount) {
            this.totalPrdCount = totalPrdCount;
        }

        /**
         * Four int fields with no range checks. Nothing ensures ageStart is not greater than
         * ageEnd or ties ageRange to them.
         */
        public static class ConditionBean implements Serializable {

            private int sex;
            private int ageRange;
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

        /**
         * One line item. totalPrice is stored, not computed from price and num, so a record with
         * price 12.5 and num 3 has totalPrice 37.5 only if the data source set it that way.
         */
        public static class DetailsBean implements Serializable {

            /**
             * A display flag held on the data item itself; it defaults to false until set.
             */
            private boolean showPrice;
            private String name;
            private double totalPrice;
            private int num;
            private List<ResourcesBean> resources;
            private double price;

            public boolean isShowPrice() {
                return showPrice;
            }

            public void setShowPrice(boolean showPrice) {
                this.showPrice = showPrice;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(double totalPrice) {
                this.totalPrice = totalPrice;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public List<ResourcesBean> getResources() {
                return resources;
            }

            public void setResources(List<ResourcesBean> resources) {
                this.resources = resources;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            /**
             * Writes the same field as setShowPrice, so either call sets the flag and there is no
             * separate state.
             */
            public void showPrice(boolean showPrice) {
                this.showPrice = showPrice;
            }

            /**
             * Holds one content string per resource, and implements Serializable so a
             * DetailsBean's resources list can be written with it.
             */
            public static class ResourcesBean implements Serializable {

                private String content;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
