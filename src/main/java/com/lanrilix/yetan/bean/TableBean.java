/*
 * Wraps a list of TableItemBean objects; it is Serializable, but writing it succeeds only if the
 * list and its elements are serializable too.
 */
package com.lanrilix.yetan.bean;

import java.io.Serializable;
import java.util.List;

public class TableBean implements Serializable {

    private List<TableItemBean> list;

    public List<TableItemBean> getList() {
        return list;
    }

    public void setList(List<TableItemBean> list) {
        this.list = list;
    }
}
