/*
 * Holds a refund amount as a double and a refund way as a String, with plain getters and setters.
 */
package com.lanrilix.yetan.bean;

public class ShowRefundBean {

    private double refundAmount;
    private String refundWay;

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundWay() {
        return refundWay;
    }

    public void setRefundWay(String refundWay) {
        this.refundWay = refundWay;
    }
}
