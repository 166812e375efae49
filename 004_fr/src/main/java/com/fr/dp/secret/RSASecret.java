/*
 * Encrypts a string with an RSA public key supplied as Base64 text and returns Base64 ciphertext.
 * secret decodes the key, generatePublicKey builds it through the named PKCSType, and rsaSecret
 * encrypts the value's UTF-8 bytes.
 */
package com.fr.dp.secret;

import com.fr.dp.util.SecretUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Security;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;

public class RSASecret {

    static {
        // Runs once when the class loads, registering Bouncy Castle as a JCA provider.
        Security.addProvider(new BouncyCastleProvider());
    }

    public static String secret(String value, String rsaKey, String pkcsType) throws Exception {
        // pkcsType is upper-cased so "pkcs1" resolves; unknown names make valueOf throw
        // IllegalArgumentException.
        return rsaSecret(value, generatePublicKey(pkcsType.toUpperCase(), SecretUtil.decryptBASE64(rsaKey)));
    }

    private static RSAPublicKey generatePublicKey(String pkcsType, byte[] publicKey) throws Exception {
        KeySpec keySpec = PKCSType.valueOf(pkcsType).getKeySpec(publicKey);
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
    }

    private static String rsaSecret(String value, RSAPublicKey publicKey) throws Exception {
        // An empty value returns an empty string without encrypting, though the key has already
        // been parsed by then.
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        // Plain "RSA" leaves mode and padding to the provider's defaults.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] buffer = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        return SecretUtil.encryptBASE64(buffer);
    }
}
