/*
 * Holds one bank's name, an int bankType and a cardType string with plain accessors; bankType
 * reads 0 when never set.
 */
package com.lanrilix.yetan.bean;

public class BankNameBean {

    private String bankName;
    private int bankType;
    private String cardType;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getBankType() {
        return bankType;
    }

    public void setBankType(int bankType) {
        this.bankType = bankType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
