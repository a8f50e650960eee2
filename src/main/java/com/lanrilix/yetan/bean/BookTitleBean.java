/*
 * Wraps one list of TitleBean entries; the list stays null until setList is called.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class BookTitleBean {

    private List<TitleBean> list;

    public List<TitleBean> getList() {
        return list;
    }

    public void setList(List<TitleBean> list) {
        this.list = list;
    }
}
