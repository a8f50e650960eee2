/*
 * Wraps one list of AttentionItemBean entries; the list stays null until setList is called.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class AttentionBean {

    private List<AttentionItemBean> list;

    public List<AttentionItemBean> getList() {
        return list;
    }

    public void setList(List<AttentionItemBean> list) {
        this.list = list;
    }
}
