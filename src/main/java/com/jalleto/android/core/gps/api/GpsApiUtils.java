/*
 * Turns a WGS-84 Location into an AddressInfo with the platform Geocoder. It asks for one match,
 * takes the city from locality or subAdminArea, and builds the full address from the geocoder's
 * first line or else from the parts.
 */
package com.jalleto.android.core.gps.api;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.gps.bean.AddressInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 功能描述:
 * <pre>
 * 定位相关的接口工具：逆地理编码（坐标 -> 地址），使用系统的 {@link Geocoder}
 * </pre>
 */
public final class GpsApiUtils {

    /**
     * Throws so that even reflective instantiation fails.
     */
    private GpsApiUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * description 逆地理编码，获取坐标所在位置的地址信息
     *
     * @param gpsPoint 位置（WGS-84经纬度）
     * @return 地址信息；没有地理编码服务或查不到地址时返回null
     * @throws IOException 地理编码服务不可用（如无网络）
     */
    public static AddressInfo geocodeToAddress(Location gpsPoint) throws IOException {
        // Returns without a network call when there is no point or the device has no geocoder
        // backend.
        if (gpsPoint == null || !Geocoder.isPresent()) {
            return null;
        }
        // Uses the application context from AppData, so this works without an Activity; names come
        // back in the device's default language.
        Geocoder geocoder = new Geocoder(AppData.getContext(), Locale.getDefault());
        // This is a blocking lookup with at most one result, so call it off the main thread; its
        // IOException goes to the caller.
        List<Address> addresses = geocoder.getFromLocation(gpsPoint.getLatitude(), gpsPoint.getLongitude(), 1);
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        // 地级市：没有locality时（如直辖市下的县）取subAdminArea
        String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        // The Builder takes longitude first, which is the reverse of the getFromLocation argument
        // order above.
        return new AddressInfo.Builder(gpsPoint.getLongitude(), gpsPoint.getLatitude())
                .country(address.getCountryName())
                .countryCode(address.getCountryCode())
                .province(address.getAdminArea())
                .city(city)
                .district(address.getSubLocality())
                .street(address.getThoroughfare())
                .streetNumber(address.getSubThoroughfare())
                .address(getAddressLine(address, city))
                .build();
    }

    /**
     * 完整地址：优先使用地理编码给出的第一行地址，否则由省、市、区、街道、门牌号拼接
     */
    private static String getAddressLine(Address address, String city) {
        // Index -1 means the geocoder gave no address lines.
        if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
            return address.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{address.getAdminArea(), city, address.getSubLocality(),
                address.getThoroughfare(), address.getSubThoroughfare()}) {
            // Skips a part already at the end of the text: province "北京市", city "北京市" and district
            // "朝阳区" give "北京市朝阳区".
            if (part != null && !sb.toString().endsWith(part)) {
                sb.append(part);
            }
        }
        // Null rather than an empty string when every part was null.
        return sb.length() == 0 ? null : sb.toString();
    }
}
