/*
 * A serializable gift category: a name plus the list of GiftItemBean entries under it, each field
 * exposed through a plain getter and setter.
 */
package com.basic.modular.gift;

import java.io.Serializable;
import java.util.List;

public class GiftTypeBean implements Serializable {

    private String name;
    private List<GiftItemBean> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GiftItemBean> getList() {
        return list;
    }

    public void setList(List<GiftItemBean> list) {
        this.list = list;
    }
}
