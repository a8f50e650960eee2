/*
 * Holds one location choice: city and location text, latitude and longitude as doubles, a regionNo
 * string and a select flag.
 */
package com.lanrilix.yetan.bean;

public class LocationBean {

    private String city;
    private String location;
    /**
     * Defaults to false; nothing here keeps only one LocationBean selected at a time.
     */
    private boolean select;
    /**
     * latitude and longitude default to 0.0 and are not range-checked, so a never-set pair cannot
     * be told apart from the real point 0, 0.
     */
    private double latitude;
    private double longitude;
    private String regionNo;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRegionNo() {
        return regionNo;
    }

    public void setRegionNo(String regionNo) {
        this.regionNo = regionNo;
    }
}
