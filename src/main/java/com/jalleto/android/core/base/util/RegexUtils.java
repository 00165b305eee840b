/*
 * Checks a simple mobile-number format: a 1 followed by exactly ten more digits and nothing else.
 */
package com.jalleto.android.core.base.util;

import java.util.regex.Pattern;

/**
 * 正则相关工具类
 */
public final class RegexUtils {

    /**
     * 简单手机号：1开头的11位数字
     */
    private static final String REGEX_MOBILE_SIMPLE = "^[1]\\d{10}$";

    private RegexUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 简单验证手机号
     */
    public static boolean isMobileSimple(CharSequence input) {
        // "12345678901" matches. "+12345678901" and "1234567890" do not. A null or empty input
        // returns false before any regex runs.
        return input != null && input.length() > 0 && Pattern.matches(REGEX_MOBILE_SIMPLE, input);
    }
}
