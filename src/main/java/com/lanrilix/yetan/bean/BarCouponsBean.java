/*
 * Wraps a list of coupon items, reusing CouponBean.CouponItem as its element type instead of
 * declaring a new one.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class BarCouponsBean {

    private List<CouponBean.CouponItem> list;

    public List<CouponBean.CouponItem> getList() {
        return list;
    }

    public void setList(List<CouponBean.CouponItem> list) {
        this.list = list;
    }
}
