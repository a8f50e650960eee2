/*
 * Wraps one list of VerifyVehicleBean entries; the list stays null until setList is called.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class CarListBean {

    private List<VerifyVehicleBean> list;

    public List<VerifyVehicleBean> getList() {
        return list;
    }

    public void setList(List<VerifyVehicleBean> list) {
        this.list = list;
    }
}
