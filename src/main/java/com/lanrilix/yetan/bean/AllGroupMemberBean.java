/*
 * Wraps one list of TeamUsers entries; the list stays null until setList is called.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class AllGroupMemberBean {

    private List<TeamUsers> list;

    public List<TeamUsers> getList() {
        return list;
    }

    public void setList(List<TeamUsers> list) {
        this.list = list;
    }
}
