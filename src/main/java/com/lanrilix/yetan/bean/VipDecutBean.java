/*
 * Holds one deduction amount as a double, which reads 0.0 until it is set.
 */
package com.lanrilix.yetan.bean;

public class VipDecutBean {
    private double decutMoney;

    public double getDecutMoney() {
        return decutMoney;
    }

    public void setDecutMoney(double decutMoney) {
        this.decutMoney = decutMoney;
    }
}
