/*
 * Encrypts and decrypts bytes with SM2 on the named curve sm2p256v1. The curve and its domain
 * parameters are built once when the class loads and are public, so callers can build the public
 * and private key parameters that encrypt and decrypt take on that same curve. Each call makes a
 * fresh SM2Engine, and no state is shared between calls.
 */
package com.fr.security.encryption.smx;

import com.fr.third.org.bouncycastle.asn1.gm.GMNamedCurves;
import com.fr.third.org.bouncycastle.asn1.x9.X9ECParameters;
import com.fr.third.org.bouncycastle.crypto.engines.SM2Engine;
import com.fr.third.org.bouncycastle.crypto.params.ECDomainParameters;
import com.fr.third.org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import com.fr.third.org.bouncycastle.crypto.params.ECPublicKeyParameters;
import com.fr.third.org.bouncycastle.crypto.params.ParametersWithRandom;
import com.fr.third.org.bouncycastle.math.ec.ECCurve;

import java.security.SecureRandom;

/**
 * SM2(曲线 sm2p256v1)加解密
 */
public class SM2Util {

    /**
     * Resolved once at class initialization; CURVE and DOMAIN_PARAMS below are both derived from
     * it.
     */
    private static final X9ECParameters PARAMETERS = GMNamedCurves.getByName("sm2p256v1");

    public static final ECCurve CURVE = PARAMETERS.getCurve();

    /**
     * The domain combines the curve, its base point G, order N and cofactor H, which key
     * parameters for this curve need.
     */
    public static final ECDomainParameters DOMAIN_PARAMS =
            new ECDomainParameters(CURVE, PARAMETERS.getG(), PARAMETERS.getN(), PARAMETERS.getH());

    private SM2Util() {
    }

    /**
     * @param mode 密文排列方式(C1C2C3 或 C1C3C2)
     */
    public static byte[] encrypt(SM2Engine.Mode mode, ECPublicKeyParameters publicKey, byte[] data) throws Exception {
        SM2Engine engine = new SM2Engine(mode);
        // SM2 encryption picks a random ephemeral key, so the public key is wrapped with a new
        // SecureRandom and the same input encrypts differently each time.
        engine.init(true, new ParametersWithRandom(publicKey, new SecureRandom()));
        // The ciphertext is longer than data, holding the point C1 and the 32-byte SM3 hash C3
        // besides C2, in the order the mode selects.
        return engine.processBlock(data, 0, data.length);
    }

    public static byte[] decrypt(SM2Engine.Mode mode, ECPrivateKeyParameters privateKey, byte[] data) throws Exception {
        SM2Engine engine = new SM2Engine(mode);
        // Decryption needs no randomness, so the private key is passed without a random source;
        // the mode must match the one used to encrypt.
        engine.init(false, privateKey);
        return engine.processBlock(data, 0, data.length);
    }
}
