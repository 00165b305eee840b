/*
 * Converts between raw bytes and Base64 text through android.util.Base64. The byte-array forms add
 * a charset step: encode renders the text as bytes in that charset, and decode reads the text in
 * that charset before decoding.
 */
package com.jalleto.android.core.base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码解码工具类
 */
public final class Base64Utils {

    private Base64Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Base64编码
     *
     * @param data        原始数据
     * @param charsetName 编码后文本的字符集
     * @return 编码后的Base64文本（按charsetName转成的字节，不换行）
     */
    public static byte[] encode(byte[] data, String charsetName) throws UnsupportedEncodingException {
        // Base64 output is ASCII, so any ASCII-compatible charset yields the same bytes. An
        // unknown charset name throws UnsupportedEncodingException.
        return encodeStr(data).getBytes(charsetName);
    }

    /**
     * Base64编码为字符串（不换行）
     */
    public static String encodeStr(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Base64解码，文本中的换行和空白被忽略
     *
     * @param base64      Base64文本
     * @param charsetName 文本的字符集
     * @return 解码后的数据
     */
    public static byte[] decode(String base64, String charsetName) throws UnsupportedEncodingException {
        // Malformed Base64 makes android.util.Base64 throw IllegalArgumentException.
        return Base64.decode(base64.getBytes(charsetName), Base64.DEFAULT);
    }
}
