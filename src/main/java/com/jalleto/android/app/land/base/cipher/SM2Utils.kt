/*
 * Encrypts with an SM2 public key and decrypts with the matching private key. Both share one
 * lazily built sm2p256v1 domain, and each call creates its own engine.
 */
package com.jalleto.android.app.land.base.cipher

import com.jalleto.android.core.base.util.HexUtils
import org.bouncycastle.asn1.gm.GMNamedCurves
import org.bouncycastle.crypto.engines.SM2Engine
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.params.ParametersWithRandom
import java.math.BigInteger
import java.security.SecureRandom

/**
 * SM2（国密公钥算法，sm2p256v1曲线）加解密，密文按C1C2C3排列
 */
object SM2Utils {
    private val domain by lazy {
        GMNamedCurves.getByName("sm2p256v1").run { ECDomainParameters(curve, g, n, h) }
    }

    /**
     * 公钥加密
     *
     * @param publicKey 公钥（04开头的未压缩点）
     * @param data 明文
     * @return 十六进制密文（大写）
     */
    fun encrypt(publicKey: ByteArray, data: ByteArray): String {
        val engine = SM2Engine()
        val point = domain.curve.decodePoint(publicKey)
        // A fresh SecureRandom gives a new ephemeral point on every call, so the same plaintext
        // encrypts to different output each time.
        engine.init(true, ParametersWithRandom(ECPublicKeyParameters(point, domain), SecureRandom()))
        // The output is C1 (65 bytes), then C2 (the plaintext length), then C3 (32 bytes); 16
        // plaintext bytes give 113 bytes, which is 226 hex characters.
        return HexUtils.encodeHexStr(engine.processBlock(data, 0, data.size), false)
    }

    /**
     * 私钥解密
     *
     * @param privateKey 私钥
     * @param data 密文（C1C2C3）
     * @return 明文
     */
    fun decrypt(privateKey: ByteArray, data: ByteArray): ByteArray {
        val engine = SM2Engine()
        // The key bytes are read as an unsigned number, so a first byte of 0x80 or above is not
        // taken as negative.
        engine.init(false, ECPrivateKeyParameters(BigInteger(1, privateKey), domain))
        return engine.processBlock(data, 0, data.size)
    }
}
