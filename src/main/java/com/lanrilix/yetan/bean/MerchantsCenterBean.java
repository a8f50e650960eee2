/*
 * Wraps a list of MerchantOrderBean records; the list stays null until setList assigns it.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class MerchantsCenterBean {

    private List<MerchantOrderBean> list;

    public List<MerchantOrderBean> getList() {
        return list;
    }

    public void setList(List<MerchantOrderBean> list) {
        this.list = list;
    }
}
