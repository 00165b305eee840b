/*
 * Converts between byte arrays and hex strings, two characters per byte. Encoding uses lookup
 * tables for either case, and decoding accepts either case. Both directions return null for null
 * input; decoding throws IllegalArgumentException for malformed text.
 */
package com.jalleto.android.core.base.util;

/*
 * @Description: 十六进制编解码工具类
 */

public final class HexUtils {

    private HexUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static final char[] DIGITS_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转小写十六进制字符串
     *
     * @return 十六进制字符串，null时为null
     */
    public static String encodeHexStr(byte[] data) {
        return encodeHexStr(data, true);
    }

    /**
     * @param toLowerCase true小写，false大写
     */
    public static String encodeHexStr(byte[] data, boolean toLowerCase) {
        if (data == null) {
            return null;
        }
        char[] digits = toLowerCase ? DIGITS_LOWER : DIGITS_UPPER;
        // Each byte becomes two characters, so the output length is the input length shifted left
        // by one.
        char[] out = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++) {
            // Masking before the unsigned shift avoids sign extension. For byte -1 (0xFF), the
            // high nibble is 0xF0>>>4 = 15 and the low nibble 0x0F is 15, giving "ff".
            out[j++] = digits[(0xF0 & data[i]) >>> 4];
            out[j++] = digits[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * 十六进制字符串（大小写均可）转字节数组
     *
     * @return 字节数组，null时为null
     * @throws IllegalArgumentException 长度为奇数或含非十六进制字符
     */
    public static byte[] decodeHex(String hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length();
        // Odd lengths are rejected before allocating because every byte needs exactly two
        // characters.
        if ((len & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters: " + len);
        }
        byte[] out = new byte[len >> 1];
        for (int i = 0, j = 0; j < len; i++) {
            // j has already been incremented when it is passed, so toDigit receives one past the
            // character's position. For "0g", 'g' arrives with 2 and is reported at index 1.
            int f = toDigit(hex.charAt(j++), j) << 4;
            f = f | toDigit(hex.charAt(j++), j);
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    private static int toDigit(char ch, int index) {
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + ch + " at index " + (index - 1));
        }
        return digit;
    }
}
