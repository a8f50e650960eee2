// Stand-in for AMap's location fix (AMap location needs a device, a key and AMap's servers).
package com.amap.api.location;

public class AMapLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String cityCode;
    private final String address;
    private final String poiName;

    /**
     * Package-private here; AMap's class extends Location and has public constructors taking a
     * provider or a Location.
     */
    AMapLocation(double latitude, double longitude, String city, String cityCode, String address, String poiName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.cityCode = cityCode;
        this.address = address;
        this.poiName = poiName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}
