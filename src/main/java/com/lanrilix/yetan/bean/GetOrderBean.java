/*
 * Pairs an order id string with a double amount; amount is 0.0 until set and is not range-checked.
 */
package com.lanrilix.yetan.bean;

public class GetOrderBean {

    private String id;
    private double amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
