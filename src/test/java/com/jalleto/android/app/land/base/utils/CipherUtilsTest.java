/*
 * Round-trips SM2 with a freshly generated key pair on the sm2p256v1 curve, checking the
 * ciphertext layout of SM2Utils and that decrypt recovers the text. It then checks CipherUtils
 * with the app's built-in key: null stays null, a 10-byte text gives the expected length, and
 * decryption throws.
 */
package com.jalleto.android.app.land.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalleto.android.app.land.base.cipher.SM2Utils;
import com.jalleto.android.core.base.util.HexUtils;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SM2 as the log and beat texts use it: C1C2C3 hex under the app's public key; the app ships no
 * private key, so its decrypt fails as written.
 */
@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    @Test
    public void sm2CiphertextOpensWithTheMatchingPrivateKeyOnly() throws Exception {
        // a throwaway key pair of the test, on the same curve
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH()), new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        // Uncompressed point encoding, 0x04 followed by X and Y, which is why the ciphertext
        // starts with "04".
        byte[] pub = ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false);
        // BigInteger.toByteArray may add a leading zero byte or give fewer than 32 bytes, so
        // decrypt has to take the scalar in that form.
        byte[] priv = ((ECPrivateKeyParameters) pair.getPrivate()).getD().toByteArray();

        byte[] text = "BEAT#13800000001#1765700000#0".getBytes(StandardCharsets.UTF_8);
        String hex = SM2Utils.INSTANCE.encrypt(pub, text);
        // C1 (65-byte point) + C2 (as long as the text) + C3 (32-byte SM3 digest), upper-case hex
        assertEquals(2 * (65 + text.length + 32), hex.length());
        assertTrue(hex.startsWith("04") && hex.equals(hex.toUpperCase()));
        assertEquals(new String(text, StandardCharsets.UTF_8),
                new String(SM2Utils.INSTANCE.decrypt(priv, HexUtils.decodeHex(hex)), StandardCharsets.UTF_8));

        // the app's own key: encryption works, decryption has no key
        assertNull(CipherUtils.INSTANCE.encryptSm2(null));
        String beat = CipherUtils.INSTANCE.encryptSm2("BEAT#1#2#3");
        // "BEAT#1#2#3" is 10 ASCII bytes, so 2 * (65 + 10 + 32) = 214 characters.
        assertEquals(2 * (65 + 10 + 32), beat.length());
        try {
            CipherUtils.INSTANCE.decryptSm2(beat);
            fail();
        } catch (RuntimeException e) {
            // "YOUR_SM2_PRIVATE_KEY_HEX" is not a key
        }
    }
}
