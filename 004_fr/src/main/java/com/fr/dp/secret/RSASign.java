package com.fr.dp.secret;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;

/**
 * RSA signature checks.
 */
public final class RSASign {

    private static final int BUFFER_SIZE = 8192;

    private RSASign() {
    }

    /**
     * Checks a signature over all bytes of the stream. The stream is read to its end but not
     * closed.
     *
     * @param publicKey public key of the signer
     * @param algorithm signature algorithm, e.g. SHA256WithRSA
     * @param data      signed data
     * @param sign      signature bytes
     * @return true if the signature matches
     */
    public static boolean validate(PublicKey publicKey, String algorithm, InputStream data, byte[] sign) throws Exception {
        Signature signature = Signature.getInstance(algorithm);
        signature.initVerify(publicKey);
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = data.read(buffer)) != -1) {
            signature.update(buffer, 0, read);
        }
        return signature.verify(sign);
    }
}
