/*
 * Encrypts and decrypts sensitive configuration values with AES-GCM under a 128-bit key derived
 * from the installation's security seed. encrypt puts a fresh random IV in front of the ciphertext
 * and its tag and Base64-encodes the result; decrypt splits that same layout apart again. The key
 * is derived again from the seed on every call, so ciphertexts written under an earlier seed no
 * longer decrypt. One shared instance is reached through getInstance.
 */
package com.fr.security.encryption.storage;

import com.fr.security.encryption.core.EncryptionScaffold;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/**
 * 配置中敏感值(密码、密钥)的存储加密: AES-GCM, 密钥由本安装的种子派生
 */
public class StorageEncryptors {

    /**
     * decrypt reads exactly this many leading bytes as the IV, so it must match what encrypt
     * wrote.
     */
    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends a 16-byte tag, so the ciphertext is the UTF-8 length plus 16.
     */
    private static final int TAG_BITS = 128;

    private static final StorageEncryptors INSTANCE = new StorageEncryptors();

    private final SecureRandom random = new SecureRandom();

    public static StorageEncryptors getInstance() {
        return INSTANCE;
    }

    /**
     * @return 密文(Base64), 明文为空时原样返回
     */
    public String encrypt(String plain) {
        // Null and empty pass through unencrypted, and decrypt mirrors this, so an unset value
        // stays unset.
        if (plain == null || plain.isEmpty()) {
            return plain;
        }
        try {
            // A new random IV for every value, since GCM must not reuse an IV under the same key.
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then ciphertext with tag: a 5-byte plain text gives 12 + 21 = 33 bytes,
            // which is 44 Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            // A missing seed from key() also ends up here, wrapped like any cipher failure.
            throw new IllegalStateException("Storage encryption failed", e);
        }
    }

    /**
     * @return 明文, 密文为空时原样返回
     */
    public String decrypt(String cipherText) {
        if (cipherText == null || cipherText.isEmpty()) {
            return cipherText;
        }
        try {
            byte[] in = Base64.getDecoder().decode(cipherText);
            // An input of 12 bytes or fewer holds no ciphertext at all; one too short for the tag
            // fails in doFinal instead.
            if (in.length <= IV_LENGTH) {
                throw new IllegalArgumentException("Cipher text too short");
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, Arrays.copyOfRange(in, 0, IV_LENGTH)));
            // doFinal checks the tag, so a wrong key or altered text throws and is wrapped below
            // rather than yielding garbage.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("Storage decryption failed", e);
        }
    }

    private SecretKeySpec key() throws Exception {
        byte[] seed = EncryptionScaffold.getSecuritySeedProvider().getSeed();
        if (seed == null) {
            throw new IllegalStateException("Security seed is not available");
        }
        // SHA-256 gives 32 bytes; the first 16 make an AES-128 key, the same for a given seed.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed);
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
