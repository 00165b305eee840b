/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (com.amap.api:location is
 * native code that needs AMap's servers). Only the members this project calls.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * One result of an {@link AMapLocationClient}: a Location in GCJ-02 coordinates (as AMap reports them),
 * the kind of fix, an error code (0 = success) and, when asked for, the address of the point.
 */
public class AMapLocation extends Location {
    /** Fix from the GPS provider. */
    static final int TYPE_GPS = 1;
    /** Fix from the network provider (Wi-Fi / cell). */
    static final int TYPE_NETWORK = 5;
    /** Last known fix, handed back from the cache. */
    static final int TYPE_LAST_KNOWN = 9;

    /** No location permission. */
    static final int ERROR_NO_PERMISSION = 12;
    /** Neither GPS nor network positioning is switched on. */
    static final int ERROR_NO_PROVIDER = 14;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNum;
    private String address;

    /**
     * This constructor is package-private, so only this package builds results; the SDK's
     * AMapLocation has public constructors.
     */
    AMapLocation(String provider) {
        super(provider);
    }

    /** A failed result with the given code and message. */
    static AMapLocation error(int errorCode, String errorInfo) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = errorCode;
        location.errorInfo = errorInfo;
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** AMap's own city code; Android's Geocoder has none, so it is not known here. */
    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /** AMap's administrative area code; Android's Geocoder has none, so it is not known here. */
    public String getAdCode() {
        return null;
    }

    public String getAddress() {
        return address;
    }

    /** Fills the address fields from a geocoder result. */
    void setAddress(String country, String province, String city, String district, String street,
                    String streetNum, String address) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNum = streetNum;
        this.address = address;
    }
}
