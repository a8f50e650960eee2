/*
 * Carries one product id and a count as an Android Parcelable, so it can travel in an Intent or
 * Bundle; the parcel holds productId and then num.
 */
package com.basic.modular.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product and its count in an order request.
 */
public class GoodsProductBean implements Parcelable {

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

    public GoodsProductBean() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other would
     * swap data between fields or fail.
     */
    protected GoodsProductBean(Parcel in) {
        productId = in.readString();
        num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeInt(num);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<GoodsProductBean> CREATOR = new Creator<GoodsProductBean>() {
        @Override
        public GoodsProductBean createFromParcel(Parcel in) {
            return new GoodsProductBean(in);
        }

        @Override
        public GoodsProductBean[] newArray(int size) {
            return new GoodsProductBean[size];
        }
    };
}
