package com.lanrilix.yetan.bean;

import java.util.Collection;

public class MerchantsCenterBean {

    private Collection<MerchantOrderBean> list;

    public Collection<MerchantOrderBean> getList() {
        return list;
    }

    public void setList(Collection<MerchantOrderBean> list) {
        this.list = list;
    }
}
