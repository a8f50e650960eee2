/*
 * Describes one seat type by its id and name, a maximum number, a price, an int status, a list of
 * meal strings and a select flag, all with plain accessors.
 */
package com.lanrilix.yetan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, but meals is written through whatever List object was set, so
 * serialization succeeds only when that list's class is itself serializable, as ArrayList is.
 */
public class TitleBean implements Serializable {

    private String seatTypeName;
    private int maxNum;
    /**
     * A double defaulting to 0.0 when no price is supplied.
     */
    private double price;
    private int status;
    private List<String> meals;
    private String seatTypeId;
    private boolean select;

    public String getSeatTypeName() {
        return seatTypeName;
    }

    public void setSeatTypeName(String seatTypeName) {
        this.seatTypeName = seatTypeName;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getMeals() {
        return meals;
    }

    public void setMeals(List<String> meals) {
        this.meals = meals;
    }

    public String getSeatTypeId() {
        return seatTypeId;
    }

    public void setSeatTypeId(String seatTypeId) {
        this.seatTypeId = seatTypeId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
