/*
 * Loosely converts arbitrary objects to primitives. The integer converters and objectToBoolean
 * share toNumber, which turns Booleans, Numbers and trimmed strings into a BigDecimal or null; the
 * caller then narrows that value or falls back to the default. objectToDouble and objectToFloat
 * parse with Double.parseDouble instead, and objectToChar has its own rules, so the same input can
 * convert differently across methods.
 */
package com.jalleto.android.core.base.util;

import java.math.BigDecimal;

/*
 * @Description: 数据类型转换工具类
 * • Number 取对应的值（可能截断）
 * • Boolean 转为 1/0
 * • 字符串去掉首尾空白后解析，整数型也接受小数写法（"12.7" -> 12）；"true"/"false" 亦可转为布尔
 * • null、空串及无法解析的值返回默认值（未指定时为 0 / false / '\0'）
 */

public final class ConvertUtils {

    private ConvertUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int objectToInt(Object value) {
        return objectToInt(value, 0);
    }

    public static int objectToInt(Object value, int defaultValue) {
        BigDecimal number = toNumber(value);
        // intValue drops the fraction toward zero and keeps only the low 32 bits, so "-12.7" gives
        // -12 and "3000000000" becomes -1294967296.
        return number == null ? defaultValue : number.intValue();
    }

    public static long objectToLong(Object value) {
        return objectToLong(value, 0L);
    }

    public static long objectToLong(Object value, long defaultValue) {
        BigDecimal number = toNumber(value);
        return number == null ? defaultValue : number.longValue();
    }

    public static short objectToShort(Object value) {
        BigDecimal number = toNumber(value);
        // There is no default overload: an unconvertible value gives 0, and an out-of-range value
        // keeps only its low 16 bits.
        return number == null ? 0 : number.shortValue();
    }

    public static byte objectToByte(Object value) {
        BigDecimal number = toNumber(value);
        // Narrows to the low 8 bits, so 200 gives -56.
        return number == null ? 0 : number.byteValue();
    }

    public static double objectToDouble(Object value) {
        return objectToDouble(value, 0d);
    }

    public static double objectToDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            // Numbers pass straight through, so a Double NaN or infinity is returned as it is, not
            // replaced by the default.
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1d : 0d;
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            // parseDouble accepts forms that toNumber rejects, such as "NaN", "Infinity" or a
            // trailing f or d. So "1.5f" gives 1.5 here but the default from objectToInt.
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float objectToFloat(Object value) {
        return objectToFloat(value, 0f);
    }

    public static float objectToFloat(Object value, float defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        // NaN marks a miss, so a string that parses to NaN also returns the default. A Boolean
        // becomes 1 or 0.
        double d = objectToDouble(value, Double.NaN);
        return Double.isNaN(d) ? defaultValue : (float) d;
    }

    public static boolean objectToBoolean(Object value) {
        return objectToBoolean(value, false);
    }

    /**
     * "true"/"false"（忽略大小写）及数值（非0为true）可转换，其余返回默认值
     */
    public static boolean objectToBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value == null) {
            return defaultValue;
        }
        // The words are checked before numbers, so " TRUE " is true. Anything else goes through
        // toNumber: "0.0" is false, "-2" is true, and "yes" gives the default.
        String str = value.toString().trim();
        if ("true".equalsIgnoreCase(str)) {
            return true;
        }
        if ("false".equalsIgnoreCase(str)) {
            return false;
        }
        BigDecimal number = toNumber(value);
        return number == null ? defaultValue : number.signum() != 0;
    }

    /**
     * Character 原值；字符串取首字符；数值按字符编码转换；否则 '\0'
     */
    public static char objectToChar(Object value) {
        if (value instanceof Character) {
            return (Character) value;
        }
        if (value instanceof Number) {
            // The int is cast to char, keeping its low 16 bits, so 65 gives 'A'.
            return (char) ((Number) value).intValue();
        }
        if (value == null) {
            return '\0';
        }
        // Unlike the other converters this is not trimmed, so " a" gives a space.
        String str = value.toString();
        return str.isEmpty() ? '\0' : str.charAt(0);
    }

    /**
     * @return 数值，无法转换时为null
     */
    private static BigDecimal toNumber(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value instanceof Number) {
            // BigDecimal.valueOf uses the shortest decimal string of the double, so 0.1d becomes
            // exactly 0.1. A Float is widened first, so 0.1f brings its binary error digits along.
            // NaN and the infinities have no BigDecimal form and count as unconvertible.
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                if (Double.isNaN(d) || Double.isInfinite(d)) {
                    return null;
                }
                return BigDecimal.valueOf(d);
            }
            if (value instanceof BigDecimal) {
                return (BigDecimal) value;
            }
            // Other Number types go through their decimal string, which for Integer, Long or
            // BigInteger is exact.
            return new BigDecimal(value.toString());
        }
        String str = value.toString().trim();
        if (str.isEmpty()) {
            return null;
        }
        try {
            // BigDecimal accepts plain and exponent notation such as "1e3", but not hex, "NaN" or
            // surrounding text.
            return new BigDecimal(str);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
