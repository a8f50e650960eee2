/*
 * Holds an order id with a chosen coupon. couponsPrice is a double while lastAmount is a string,
 * so arithmetic on lastAmount must parse it first, e.g. with Double.parseDouble, which throws
 * NumberFormatException on non-numeric text.
 */
package com.lanrilix.yetan.bean;

public class OderBean {

    private String couponsUserId;
    private String id;
    private double couponsPrice;
    private String lastAmount;

    public String getCouponsUserId() {
        return couponsUserId;
    }

    public void setCouponsUserId(String couponsUserId) {
        this.couponsUserId = couponsUserId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getCouponsPrice() {
        return couponsPrice;
    }

    public void setCouponsPrice(double couponsPrice) {
        this.couponsPrice = couponsPrice;
    }

    public String getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(String lastAmount) {
        this.lastAmount = lastAmount;
    }
}
