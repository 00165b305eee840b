/*
 * Reads and writes single values in one private SharedPreferences file named after the package
 * with a "_preferences" suffix. Every call fetches the file through getSp. Writes use apply, so
 * later reads see the new value at once while the disk write happens in the background.
 */
package com.jalleto.android.core.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * @Description: SharedPreferences工具类（应用默认的 包名_preferences）
 */

public final class SPUtils {

    private SPUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static SharedPreferences getSp(Context context) {
        // This is the same file name Android uses for an app's default shared preferences, so
        // values written here are visible to code that reads the default preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        // If the key holds a value of another type, the typed getter throws ClassCastException
        // instead of returning defaultValue.
        return getSp(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // Passing a null value removes the key, the same as removePrefKey.
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getSp(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return getSp(context).getLong(key, defaultValue);
    }

    public static void setPrefLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static void removePrefKey(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    public static boolean hasKey(Context context, String key) {
        return getSp(context).contains(key);
    }
}
