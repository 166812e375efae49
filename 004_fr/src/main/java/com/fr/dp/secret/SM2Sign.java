package com.fr.dp.secret;

import com.fr.security.encryption.core.EncryptionToolBox;
import com.fr.security.encryption.smx.SM2Util;
import com.fr.third.org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import com.fr.third.org.bouncycastle.crypto.params.ParametersWithRandom;
import com.fr.third.org.bouncycastle.crypto.signers.SM2Signer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SM2 signature with the SM3 digest (SM3withSM2), using the default user id of the standard.
 */
public final class SM2Sign {

    private SM2Sign() {
    }

    /**
     * Signs the UTF-8 bytes of data.
     *
     * @param data       text to sign
     * @param privateKey private key d as hex, as SM2Decrypt takes it
     * @return the DER-encoded signature in Base64
     */
    public static String sm3withsm2Signature2(String data, String privateKey) throws Exception {
        ECPrivateKeyParameters privateKeyParameters =
                new ECPrivateKeyParameters(new BigInteger(privateKey, 16), SM2Util.DOMAIN_PARAMS);
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(privateKeyParameters, new SecureRandom()));
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        signer.update(bytes, 0, bytes.length);
        return EncryptionToolBox.byte2Base64(signer.generateSignature());
    }
}
