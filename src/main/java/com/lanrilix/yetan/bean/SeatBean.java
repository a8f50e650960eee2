/*
 * Wraps a list of SeatItemBean objects in one field named list, with a getter and a setter.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class SeatBean {
    private List<SeatItemBean> list;

    public List<SeatItemBean> getList() {
        return list;
    }

    public void setList(List<SeatItemBean> list) {
        this.list = list;
    }
}
