package com.lanrilix.yetan.bean;

public class WithdrawalRuleBean {

    private String rate;
    private String amount;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
