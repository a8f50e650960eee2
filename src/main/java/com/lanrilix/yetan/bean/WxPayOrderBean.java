/*
 * Holds two Strings, rc_result and userName, with getters and setters; the accessor names keep the
 * underscore, as in getRc_result.
 */
package com.lanrilix.yetan.bean;

public class WxPayOrderBean {

    private String rc_result;
    private String userName;

    public String getRc_result() {
        return rc_result;
    }

    public void setRc_result(String rc_result) {
        this.rc_result = rc_result;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
