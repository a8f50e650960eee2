/*
 * Holds one refund reason: a name, a list of strings, a check flag and a position.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class RefundReasonBean {

    private String name;
    private List<String> list;
    private boolean check;
    private int position;

    public RefundReasonBean() {
    }

    /**
     * Sets only name and position; list stays null and check stays false until their setters run.
     */
    public RefundReasonBean(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
