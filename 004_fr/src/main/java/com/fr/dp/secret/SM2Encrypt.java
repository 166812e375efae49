/*
 * Encrypts UTF-8 text to Base64 SM2 ciphertext with a public key given as a hex-encoded curve
 * point; SM2Decrypt reverses it when given the same mode and the matching private key.
 */
package com.fr.dp.secret;

import com.fr.security.encryption.core.EncryptionToolBox;
import com.fr.security.encryption.smx.SM2Util;
import com.fr.third.org.bouncycastle.crypto.engines.SM2Engine;
import com.fr.third.org.bouncycastle.crypto.params.ECPublicKeyParameters;
import com.fr.third.org.bouncycastle.math.ec.ECPoint;
import com.fr.third.org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

import java.nio.charset.StandardCharsets;

public class SM2Encrypt {

    public static String encrypt (SM2Engine.Mode mode, String expr, String publicKey) throws Exception {
        // The hex string is turned into bytes and decoded as a point on SM2Util.CURVE; bytes that
        // do not encode a valid point make decodePoint throw.
        ECPoint q = SM2Util.CURVE.decodePoint(ByteUtils.fromHexString(publicKey));

        ECPublicKeyParameters publicKeyParameters = new ECPublicKeyParameters(q, SM2Util.DOMAIN_PARAMS);

        return EncryptionToolBox.byte2Base64(SM2Util.encrypt(mode, publicKeyParameters, expr.getBytes(StandardCharsets.UTF_8)));
    }

}
