/*
 * Carries a bar id, bar name, seat name and coupon text as a Serializable object, so an instance
 * can be passed through Java serialization, for example as an Android Intent extra.
 */
package com.lanrilix.yetan.bean;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the serialization id is derived from the class structure, so
 * adding or removing fields changes it.
 */
public class FindOrderBean implements Serializable {

    private String barId;
    private String seatName;
    private String barName;
    private String couponText;

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }
}
