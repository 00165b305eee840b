/*
 * Reads device and build information. It provides an identifier that prefers the IMEI before
 * Android 10 and otherwise uses ANDROID_ID, the Wi-Fi MAC address from the wlan0 interface or from
 * WifiManager, and plain getters over android.os.Build fields. The identifier and MAC lookups
 * return an empty string when every source fails, and the Build getters return whatever the
 * platform reports.
 */
package com.jalleto.android.core.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalleto.android.core.base.util.bean.BrandType;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 设备相关工具类
 */
public final class DeviceUtils {

    private DeviceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取设备标识码：Android Q 以下优先取IMEI（需READ_PHONE_STATE权限），否则取ANDROID_ID
     *
     * @return 设备标识码，均取不到时为空字符串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        // From Android 10 on, getDeviceId is restricted to privileged apps, so it is not tried
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A missing telephony service or an empty IMEI falls through to ANDROID_ID.
                String imei = tm == null ? null : tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            } catch (SecurityException e) {
                // 没有权限时使用ANDROID_ID
            }
        }
        // From Android 8 on, ANDROID_ID also differs per app signing key and per user.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 获取MAC地址，如 01:D4:35:1E:3A:CA
     *
     * @return MAC地址，取不到时为空字符串
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the Wi-Fi interface is read, and every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // %02X on a byte prints the unsigned value, so byte -54 prints CA and
                        // every octet is exactly two hex characters.
                        sb.append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Fallback when no wlan0 address was found. WifiManager is taken from the application
        // context, because on older releases it can hold on to the Context it came from.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                // Uppercased to match the format of the interface branch.
                return info.getMacAddress().toUpperCase();
            }
        }
        return "";
    }

    /**
     * 获取手机品牌类型
     */
    public static BrandType getBrandType() {
        // BrandType.getType maps the raw brand string to a type.
        return BrandType.getType(Build.BRAND);
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBootloader() {
        return Build.BOOTLOADER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取支持的ABI，以逗号分隔，如 arm64-v8a,armeabi-v7a,armeabi
     */
    public static String getSupportedAbis() {
        // SUPPORTED_ABIS lists ABIs in order of preference, so the first entry is the primary one.
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getHost() {
        return Build.HOST;
    }

    public static String getId() {
        return Build.ID;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * 获取基带版本
     */
    public static String getRadio() {
        // Can be null when the radio version is not known.
        return Build.getRadioVersion();
    }

    public static String getTags() {
        return Build.TAGS;
    }

    /**
     * 获取编译时间（毫秒）
     */
    public static long getTime() {
        // Build.TIME is milliseconds since the epoch.
        return Build.TIME;
    }

    public static String getType() {
        return Build.TYPE;
    }

    public static String getUser() {
        return Build.USER;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionCodeName() {
        return Build.VERSION.CODENAME;
    }

    public static String getVersionIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * API level of the running system, the same value getDeviceId compares.
     */
    public static int getVersionSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
