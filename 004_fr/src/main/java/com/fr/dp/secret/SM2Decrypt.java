/*
 * Decrypts Base64 SM2 ciphertext with a private key given as a hex number, using SM2Util's curve
 * parameters, and returns the plaintext decoded as UTF-8.
 */
package com.fr.dp.secret;

import com.fr.security.encryption.core.EncryptionToolBox;
import com.fr.security.encryption.smx.SM2Util;
import com.fr.third.org.bouncycastle.crypto.engines.SM2Engine;
import com.fr.third.org.bouncycastle.crypto.params.ECPrivateKeyParameters;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class SM2Decrypt {

    /**
     * mode must match the one used when encrypting, since it fixes the order of the ciphertext
     * parts.
     */
    public static String decrypt(SM2Engine.Mode mode, String expr, String privateKey) throws Exception {

        // Radix 16: non-hex characters throw NumberFormatException.
        BigInteger privateKeyD = new BigInteger(privateKey, 16);

        ECPrivateKeyParameters privateKeyParameters = new ECPrivateKeyParameters(privateKeyD, SM2Util.DOMAIN_PARAMS);

        return new String(SM2Util.decrypt(mode, privateKeyParameters, EncryptionToolBox.base642Byte(expr)), StandardCharsets.UTF_8);
    }
}
