/*
 * Holds an accid string and an online int as a mutable pair; online is 0 until setOnline is
 * called.
 */
package com.lanrilix.yetan.bean;

public class CustomerBean {

    private String accid;
    private int online;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
