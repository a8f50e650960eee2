package com.basic.modular.bean;

import java.io.Serializable;

/**
 * A product and its count in an order request.
 */
public class GoodsProductBean implements Serializable {

    private String productId;
    private int num;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
