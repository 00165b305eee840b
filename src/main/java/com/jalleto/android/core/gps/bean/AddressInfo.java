/*
 * Holds an immutable reverse-geocoding result: coordinates plus optional administrative and street
 * fields, where unset fields are null. Instances come from Builder, which gathers values and hands
 * itself to the private constructor. They can also be rebuilt from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must keep the same field order, and that order is what
 * lets the object travel inside an Intent.
 */
package com.jalleto.android.core.gps.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述:
 * <pre>
 * 位置的地址信息（逆地理编码结果），经纬度为解析时所用的坐标；
 * 通过 {@link Builder} 创建，创建后不可修改，可放入广播的 Intent 中传递
 * </pre>
 */
public class AddressInfo implements Parcelable {
    /**
     * Longitude and latitude are always present, because Builder requires them.
     */
    private final double lon;// 经度
    private final double lat;// 纬度
    private final String country;// 国家
    private final String countryCode;// 国家代码
    private final String province;// 省
    private final String city;// 市
    /**
     * The setter exists, but geocodeToAddress never calls it, so values from there stay null.
     */
    private final String cityCode;// 城市编码
    private final String district;// 区县
    private final String street;// 街道
    private final String streetNumber;// 门牌号
    private final String adcode;// 行政区划代码
    /**
     * The full one-line address, which may be the geocoder's own line or a joined string of parts.
     */
    private final String address;// 完整地址

    /**
     * Copies every field from the Builder, so later changes to the Builder do not affect this
     * instance.
     */
    private AddressInfo(Builder builder) {
        this.lon = builder.lon;
        this.lat = builder.lat;
        this.country = builder.country;
        this.countryCode = builder.countryCode;
        this.province = builder.province;
        this.city = builder.city;
        this.cityCode = builder.cityCode;
        this.district = builder.district;
        this.street = builder.street;
        this.streetNumber = builder.streetNumber;
        this.adcode = builder.adcode;
        this.address = builder.address;
    }

    /**
     * Read order must match writeToParcel.
     */
    protected AddressInfo(Parcel in) {
        // Reads two doubles and then ten strings in the exact order writeToParcel wrote them; if
        // either method is reordered on its own, fields get swapped.
        lon = in.readDouble();
        lat = in.readDouble();
        country = in.readString();
        countryCode = in.readString();
        province = in.readString();
        city = in.readString();
        cityCode = in.readString();
        district = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        adcode = in.readString();
        address = in.readString();
    }

    /**
     * Android looks up this static field by name when it unmarshals the object.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because there are no file descriptors among the fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset optional fields round-trip as null.
        dest.writeDouble(lon);
        dest.writeDouble(lat);
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(adcode);
        dest.writeString(address);
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 地址信息构造器，经纬度必填，其余字段可选（未设置为null）
     */
    public static class Builder {
        /**
         * Final, because the only constructor takes them; every other field starts null and stays
         * null unless its setter is called.
         */
        private final double lon;
        private final double lat;
        private String country;
        private String countryCode;
        private String province;
        private String city;
        private String cityCode;
        private String district;
        private String street;
        private String streetNumber;
        private String adcode;
        private String address;

        public Builder(double lon, double lat) {
            this.lon = lon;
            this.lat = lat;
        }

        /**
         * Each setter returns the same Builder so calls can be chained; calling one twice keeps
         * the last value.
         */
        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder cityCode(String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder street(String street) {
            this.street = street;
            return this;
        }

        public Builder streetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
            return this;
        }

        public Builder adcode(String adcode) {
            this.adcode = adcode;
            return this;
        }

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        /**
         * May be called more than once; each call makes a new AddressInfo from the Builder's
         * current values.
         */
        public AddressInfo build() {
            return new AddressInfo(this);
        }
    }
}
