/*
 * Holds a boolean status and two rule texts, barRuleOne and barRuleTwo, with plain accessors;
 * status reads false until set.
 */
package com.lanrilix.yetan.bean;

public class BarRefundBean {

    private boolean status;
    private String barRuleOne;
    private String barRuleTwo;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getBarRuleOne() {
        return barRuleOne;
    }

    public void setBarRuleOne(String barRuleOne) {
        this.barRuleOne = barRuleOne;
    }

    public String getBarRuleTwo() {
        return barRuleTwo;
    }

    public void setBarRuleTwo(String barRuleTwo) {
        this.barRuleTwo = barRuleTwo;
    }
}
