/*
 * AsymmetricEncryption based on the platform's stored RSA key pair. The Base64 public key (X.509)
 * and private key (PKCS#8) are read from RSAStorageSecurityKeys on every call, so a key change
 * applies at once. Ciphertext is standard Base64, and null or empty text is returned unchanged.
 */
package com.fr.security.encryption.impl.asymmetric;

import com.fr.security.encryption.storage.keys.impl.RSAStorageSecurityKeys;

import javax.crypto.Cipher;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * 以平台存储RSA密钥对加解密，密文为Base64
 */
public class PlatformRSAEncryption implements AsymmetricEncryption {

    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private final RSAStorageSecurityKeys keys;

    public PlatformRSAEncryption(RSAStorageSecurityKeys keys) {
        this.keys = keys;
    }

    @Override
    public String encrypt(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance(ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(requireKey(keys.getEncodeKey())))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }

    @Override
    public String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance(ALGORITHM)
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(requireKey(keys.getDecodeKey())))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("RSA decryption failed", e);
        }
    }

    /**
     * A missing key raises IllegalStateException. Inside encrypt and decrypt it is caught and
     * wrapped again, so callers see it as the cause.
     */
    private static String requireKey(String key) {
        if (key == null) {
            throw new IllegalStateException("RSA storage keys are not available");
        }
        return key;
    }
}
