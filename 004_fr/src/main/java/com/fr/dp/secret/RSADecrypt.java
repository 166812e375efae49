package com.fr.dp.secret;

import com.fr.dp.util.SecretUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.bouncycastle.asn1.ASN1Integer;
import com.fr.third.org.bouncycastle.asn1.ASN1Primitive;
import com.fr.third.org.bouncycastle.asn1.ASN1Sequence;

import javax.crypto.Cipher;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;

/**
 * RSA decryption, the counterpart of RSASecret: Base64 cipher text in, UTF-8 text out.
 */
public final class RSADecrypt {

    private RSADecrypt() {
    }

    /**
     * @param cipherText Base64 cipher text
     * @param privateKey Base64 private key
     * @param keyFormat  PKCS1 (an RSAPrivateKey structure) or PKCS8, ignoring case
     * @return the decrypted text; an empty cipher text gives ""
     */
    public static String decrypt(String cipherText, String privateKey, String keyFormat) throws Exception {
        if (StringUtils.isEmpty(cipherText)) {
            return "";
        }
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(getKeySpec(PKCSType.valueOf(keyFormat.toUpperCase()), SecretUtil.decryptBASE64(privateKey)));
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(SecretUtil.decryptBASE64(cipherText)), StandardCharsets.UTF_8);
    }

    private static KeySpec getKeySpec(PKCSType type, byte[] keyBytes) throws Exception {
        if (type == PKCSType.PKCS8) {
            return new PKCS8EncodedKeySpec(keyBytes);
        }
        // RSAPrivateKey ::= SEQUENCE { version, modulus, publicExponent, privateExponent,
        // prime1, prime2, exponent1, exponent2, coefficient }
        ASN1Sequence sequence = (ASN1Sequence) ASN1Primitive.fromByteArray(keyBytes);
        return new RSAPrivateCrtKeySpec(value(sequence, 1), value(sequence, 2), value(sequence, 3),
                value(sequence, 4), value(sequence, 5), value(sequence, 6), value(sequence, 7), value(sequence, 8));
    }

    private static BigInteger value(ASN1Sequence sequence, int index) {
        return ((ASN1Integer) sequence.getObjectAt(index)).getValue();
    }
}
