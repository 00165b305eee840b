/*
 * Encrypts and decrypts strings with SM2 through SM2Utils, decoding the hex key constants again on
 * every call. decryptSm2 takes hex ciphertext and returns text, and both methods return null for
 * null input.
 */
package com.jalleto.android.app.land.base.utils

import com.jalleto.android.app.land.base.cipher.SM2Utils
import com.jalleto.android.core.base.util.HexUtils
import java.io.IOException

object CipherUtils {
    //公钥
    private const val PUBLIC_KEY =
        "04B24FFB8BA7EA5BBAE3B850269C3A9985BBEE3F3C760060E4FF12C42B3E3159AE5EF2E578896A82B33BFE98840257161299FEEE90A79DECC36A5BE2702624E3AA"

    //私钥
    private const val PRIVATE_KEY =
        "YOUR_SM2_PRIVATE_KEY_HEX"

    /**
     * SM2加密
     */
    fun encryptSm2(data: String?): String? {
        if (data == null) {
            return null
        }
        val publicKey = HexUtils.decodeHex(PUBLIC_KEY)
        // Kotlin's toByteArray encodes as UTF-8, which matches the UTF-8 String constructor that
        // decryptSm2 uses on the decrypted bytes.
        val source = data.toByteArray()
        return SM2Utils.encrypt(publicKey, source)
    }

    /**
     * 解密
     */
    @Throws(IOException::class)
    fun decryptSm2(data: String?): String? {
        if (data == null) {
            return null
        }
        val privateKey = HexUtils.decodeHex(PRIVATE_KEY)
        // The input must be hex; it is decoded to bytes before decryption.
        val source = SM2Utils.decrypt(privateKey, HexUtils.decodeHex(data))
        return String(source)
    }
}
