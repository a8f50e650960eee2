/*
 * Carries one merchant-side order as a Serializable value object: status strings, money amounts,
 * contact and seat data, and a list of line items reused from OrderListBean. Every accessor stores
 * or returns its field directly. Java serialization of an instance also writes the details list.
 * That works because DetailsBean and its ResourcesBean implement Serializable too; adding a field
 * of a non-serializable type would make writing the object throw NotSerializableException.
 */
package com.lanrilix.yetan.bean;

import java.io.Serializable;
import java.util.List;

public class MerchantOrderBean implements Serializable {

    private String payStatus;
    private String distributionStatus;
    private String barPayWay;
    private String orderNumber;
    private String createTime;
    private String seatName;
    /**
     * totalAmount, couponsPrice and lastAmount are separate doubles, and nothing here derives one
     * from the others, so setting totalAmount does not update lastAmount. Binary doubles hold
     * values like 0.1 inexactly (0.1 + 0.2 yields 0.30000000000000004), so format before display.
     */
    private double totalAmount;
    private double couponsPrice;
    private double lastAmount;
    /**
     * Uses the same element type as OrderListBean.ListBean.details, so one list of line items can
     * be passed between the two beans without conversion. It stays null until set.
     */
    private List<OrderListBean.ListBean.DetailsBean> details;
    private String id;
    private String seatTime;
    private String packageName;
    private String contactName;
    private String contactPhone;
    private String consumeDate;
    /**
     * A plain int with no interface tied to it here, unlike OrderListBean.ListBean, where the same
     * field feeds MultiItemEntity. An unset value reads 0.
     */
    private int itemType;
    private String type;

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getDistributionStatus() {
        return distributionStatus;
    }

    public void setDistributionStatus(String distributionStatus) {
        this.distributionStatus = distributionStatus;
    }

    public String getBarPayWay() {
        return barPayWay;
    }

    public void setBarPayWay(String barPayWay) {
        this.barPayWay = barPayWay;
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

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getCouponsPrice() {
        return couponsPrice;
    }

    public void setCouponsPrice(double couponsPrice) {
        this.couponsPrice = couponsPrice;
    }

    public double getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(double lastAmount) {
        this.lastAmount = lastAmount;
    }

    public List<OrderListBean.ListBean.DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<OrderListBean.ListBean.DetailsBean> details) {
        this.details = details;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getConsumeDate() {
        return consumeDate;
    }

    public void setConsumeDate(String consumeDate) {
        this.consumeDate = consumeDate;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
