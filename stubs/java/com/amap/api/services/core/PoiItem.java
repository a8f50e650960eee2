// Stand-in for AMap search's PoiItem: one place found.
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String snippet;
    private final String provinceName;
    private final String cityName;
    private final String adName;
    private final String cityCode;
    private final LatLonPoint latLonPoint;

    /**
     * AMap's PoiItem is built from an id, a point, a title and a snippet, with the other fields
     * set apart; this stub takes them all at once and has no id.
     */
    public PoiItem(String title, String snippet, String provinceName, String cityName, String adName,
                   String cityCode, LatLonPoint latLonPoint) {
        this.title = title;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.cityCode = cityCode;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
