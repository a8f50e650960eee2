/*
 * Describes one gift: GiftItemFragment shows imgUrl, name and the int price in its grid, and
 * GiftDialog sends code and name in the gift message as giftCode and giftName. It also carries an
 * animation flag and an svgUrl, and Serializable lets the bean go through Java serialization
 * whole.
 */
package com.basic.modular.gift;

import java.io.Serializable;

public class GiftItemBean implements Serializable {

    private String code;
    private int price;
    private String name;
    private boolean animation;
    private String imgUrl;
    private String svgUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSvgUrl() {
        return svgUrl;
    }

    public void setSvgUrl(String svgUrl) {
        this.svgUrl = svgUrl;
    }
}
