/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex text through HexUtils. A
 * null input passes through as null.
 */
package com.jalleto.android.core.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * @Description: MD5工具类
 */

public final class Md5Utils {

    private Md5Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 字符串（UTF-8）的MD5
     *
     * @return 32位大写十六进制字符串，null时为null
     */
    public static String MD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexUtils.encodeHexStr(digest.digest(str.getBytes(StandardCharsets.UTF_8)), false);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is wrapped as unchecked
            // instead of being declared on the method.
            throw new IllegalStateException(e);
        }
    }
}
