/*
 * Holds an account's balance, user and coin values with plain accessors; all three are Strings, so
 * any arithmetic on balance or coin needs parsing by the caller.
 */
package com.lanrilix.yetan.bean;

public class AccountBean {

    private String balance;
    private String user;
    private String coin;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
