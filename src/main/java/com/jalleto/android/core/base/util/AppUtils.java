/*
 * Static wrappers over Context and PackageManager that read this app's own package data (name,
 * label, icon, version, manifest meta-data, resource names and ids), plus a random id and a
 * FileProvider authority string. Lookups that can throw NameNotFoundException return null, -1 or
 * the caller's default instead, so callers check the result rather than catch.
 */
package com.jalleto.android.core.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.UUID;

/*
 * @Description: App相关工具类
 * • 包名、应用名、图标、版本
 * • manifest meta-data
 * • 资源名与id互查
 */

public final class AppUtils {

    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel returns a CharSequence that may carry styling, and toString keeps only the
        // text.
        return info.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * @return 应用图标，获取失败为null
     */
    public static Drawable getAppIcon(Context context) {
        try {
            // The lookup is for this app's own package, so the catch runs only if the package
            // manager cannot find it.
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 版本名，获取失败为null
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? null : info.versionName;
    }

    /**
     * @return 版本号，获取失败为-1
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Reads the int version code field, and -1 marks a failed lookup.
        return info == null ? -1 : info.versionCode;
    }

    /**
     * 判断应用是否安装
     *
     * @param packageName 包名
     */
    public static boolean isInstallApp(Context context, String packageName) {
        // A null name returns false without calling PackageManager. From Android 11, a package
        // this app cannot see through its manifest queries also reads as not installed.
        return packageName != null && getPackageInfo(context, packageName) != null;
    }

    /**
     * 读取application下的meta-data，非字符串的值转为字符串
     *
     * @return 值，没有时为默认值
     */
    public static String getMetaDataString(Context context, String key, String defaultValue) {
        Object value = getMetaData(context, key);
        // A meta-data value declared as an integer or boolean comes back as that type and is
        // turned into its string form, so 5 becomes "5".
        return value == null ? defaultValue : value.toString();
    }

    public static boolean getMetaDataBoolean(Context context, String key, boolean defaultValue) {
        // Converted by ConvertUtils, so true/false in any case and numbers (non-zero is true) are
        // accepted, and a missing key gives the default.
        return ConvertUtils.objectToBoolean(getMetaData(context, key), defaultValue);
    }

    /**
     * @return 32位不含"-"的UUID
     */
    public static String getUUid() {
        // randomUUID gives 36 characters with four hyphens. Removing them leaves 32 lower-case hex
        // digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * @return 资源名，如 R.raw.config 为 "config"
     */
    public static String getResourceNameById(Context context, int resId) {
        // Throws Resources.NotFoundException for an id that does not exist.
        return context.getResources().getResourceEntryName(resId);
    }

    /**
     * @param defType 资源类型，如 "mipmap"、"drawable"、"color"
     * @return 本应用中该名称的资源id，没有时为0
     */
    public static int getResourcesIdByName(Context context, String name, String defType) {
        // Only this app's package is searched.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * @return 应用FileProvider的authority：包名.fileprovider
     */
    public static String getFileProviderAuthority(Context context) {
        // Resolves only if the manifest declares a provider with exactly this authority.
        return context.getPackageName() + ".fileprovider";
    }

    private static Object getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required, because without it metaData is left null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns null both for a missing key and for a stored null, and both lead
            // to the default.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic fields, which already include the version name and
            // code. Absence is expected here, so no stack trace is printed.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
