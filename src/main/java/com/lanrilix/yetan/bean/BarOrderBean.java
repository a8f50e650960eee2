/*
 * Holds an order's totalAmount, couponsPrice and lastAmount as three separate doubles plus the
 * couponsUserId string. Nothing here derives one amount from the others, so whoever fills the bean
 * keeps them consistent.
 */
package com.lanrilix.yetan.bean;

public class BarOrderBean {

    private double lastAmount;
    private double couponsPrice;
    private String couponsUserId;
    private double totalAmount;

    public double getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(double lastAmount) {
        this.lastAmount = lastAmount;
    }

    public double getCouponsPrice() {
        return couponsPrice;
    }

    public void setCouponsPrice(double couponsPrice) {
        this.couponsPrice = couponsPrice;
    }

    public String getCouponsUserId() {
        return couponsUserId;
    }

    public void setCouponsUserId(String couponsUserId) {
        this.couponsUserId = couponsUserId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
