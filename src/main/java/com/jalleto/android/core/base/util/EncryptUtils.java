/*
 * Password-based encryption helpers that return ciphertext as hex text. Both public methods funnel
 * into pbeTemplate, which derives a key from the password and runs one doFinal using the class's
 * fixed salt and iteration count. Hex conversion goes through HexUtils. Every failure path returns
 * null rather than throwing, so a caller cannot tell a wrong password from malformed hex or an
 * unavailable algorithm.
 */
package com.jalleto.android.core.base.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 加密解密工具类
 * <p>
 * PBE：算法 PBEWithMD5AndDES，固定8字节盐值 {@link #PBE_SALT}，迭代 {@link #PBE_ITERATION_COUNT} 次，
 * 密文以十六进制字符串表示（{@link HexUtils}）。
 */
public final class EncryptUtils {

    /**
     * PBE算法
     */
    private static final String PBE_ALGORITHM = "PBEWithMD5AndDES";
    /**
     * PBE盐值（8字节）
     */
    private static final byte[] PBE_SALT = {0x6A, 0x61, 0x6C, 0x6C, 0x65, 0x74, 0x6F, 0x21};
    /**
     * PBE迭代次数
     */
    private static final int PBE_ITERATION_COUNT = 100;

    /**
     * Throwing here keeps this static-only class from being instantiated, even through reflection.
     */
    private EncryptUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * PBE加密后转为十六进制字符串
     *
     * @param data     明文
     * @param password 口令
     * @return 十六进制密文，加密失败时为null
     */
    public static String encryptPBE2HexString(byte[] data, char[] password) {
        // A null from pbeTemplate, caused by null input or a crypto exception, is passed on as
        // null instead of being encoded.
        byte[] result = pbeTemplate(data, password, Cipher.ENCRYPT_MODE);
        return result == null ? null : HexUtils.encodeHexStr(result);
    }

    /**
     * 十六进制密文PBE解密
     *
     * @param data     十六进制密文
     * @param password 口令
     * @return 明文，密文为空、格式不对或口令错误时为null
     */
    public static byte[] decryptHexStringPBE(String data, char[] password) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        byte[] bytes;
        try {
            // Surrounding whitespace is trimmed first. decodeHex throws IllegalArgumentException
            // on odd length or a non-hex character, and that is mapped to null here.
            bytes = HexUtils.decodeHex(data.trim());
        } catch (Exception e) {
            return null;
        }
        return pbeTemplate(bytes, password, Cipher.DECRYPT_MODE);
    }

    private static byte[] pbeTemplate(byte[] data, char[] password, int mode) {
        if (data == null || password == null) {
            return null;
        }
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
            // The key comes from the password alone; salt and iteration count are supplied at
            // init, so encryption and decryption must share the same constants.
            SecretKey key = factory.generateSecret(new PBEKeySpec(password));
            Cipher cipher = Cipher.getInstance(PBE_ALGORITHM);
            cipher.init(mode, key, new PBEParameterSpec(PBE_SALT, PBE_ITERATION_COUNT));
            // With a wrong password, decryption usually fails padding with BadPaddingException,
            // which is a GeneralSecurityException and so yields null.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
