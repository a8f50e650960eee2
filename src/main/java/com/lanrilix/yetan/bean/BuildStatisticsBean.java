/*
 * Holds two int totals, recipienTotal and sendTotal, with plain accessors; both read 0 until set.
 */
package com.lanrilix.yetan.bean;

public class BuildStatisticsBean {

    private int recipienTotal;
    private int sendTotal;

    public int getRecipienTotal() {
        return recipienTotal;
    }

    public void setRecipienTotal(int recipienTotal) {
        this.recipienTotal = recipienTotal;
    }

    public int getSendTotal() {
        return sendTotal;
    }

    public void setSendTotal(int sendTotal) {
        this.sendTotal = sendTotal;
    }
}
