/*
 * Holds one city's name, cityCode, location string and sortLetters with plain accessors and no
 * checks.
 */
package com.lanrilix.yetan.bean;

public class CityBean {

    private String location;
    private String name;
    private String cityCode;
    /**
     * sortLetters is stored as given; nothing here derives it from name, so sorting by it depends
     * on whoever sets it.
     */
    private String sortLetters;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
