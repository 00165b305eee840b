package com.jalleto.android.core.base.util;

/*
 * @Description: 字符串工具类
 */

public final class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 去掉首尾空白；null 及 "null" 转为空串
     */
    public static String parseEmpty(String str) {
        // The comparison is case-sensitive: " null " becomes "", but "NULL" is returned unchanged.
        if (str == null || "null".equals(str.trim())) {
            return "";
        }
        return str.trim();
    }

    /**
     * @return null 或只含空白时为true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * @return null 或全部为空白字符时为true
     */
    public static boolean isSpace(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0, len = str.length(); i < len; ++i) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return 非空且每个字母都是大写时为true，如 "N"、"URL"
     */
    public static boolean isUpperCase(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        boolean hasLetter = false;
        // Characters that are not letters are ignored, so "A1-B" is true, while "123" is false
        // because it has no letter.
        for (int i = 0, len = str.length(); i < len; ++i) {
            char c = str.charAt(i);
            if (Character.isLetter(c)) {
                if (!Character.isUpperCase(c)) {
                    return false;
                }
                hasLetter = true;
            }
        }
        return hasLetter;
    }
}
