/*
 * Holds one entry made of a selected flag and three strings, year, date and weekStr, which nothing
 * here parses or checks; Serializable lets it go through Java serialization whole.
 */
package com.basic.modular.bean;

import java.io.Serializable;

public class DataDistanceBean implements Serializable {

    private boolean select;
    private String year;
    private String date;
    private String weekStr;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }
}
