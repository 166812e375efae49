/*
 * Provides one shared instance for transmission encryption helpers. irreversibleEncrypt hashes the
 * UTF-8 bytes of the text with SHA-256 and writes the digest as lowercase hex. The instance holds
 * no mutable state, and each call gets its own MessageDigest, so threads calling it at the same
 * time share no digest state.
 */
package com.fr.security.encryption.transmission;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 传输数据的加密处理
 */
public class TransmissionEncryptionManager {

    private static final TransmissionEncryptionManager INSTANCE = new TransmissionEncryptionManager();

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static TransmissionEncryptionManager getInstance() {
        return INSTANCE;
    }

    private TransmissionEncryptionManager() {
    }

    /**
     * 不可逆加密: 同样的输入总得到同样的结果, 可以用来代替原文做索引(如 token 的别名)
     *
     * @param text 原文
     * @return SHA-256 摘要的十六进制小写形式, 原文为 null 时为 null
     */
    public String irreversibleEncrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The 32-byte digest becomes 64 hex characters. Because the encoding is fixed to
            // UTF-8, the same text gives the same hash whatever the platform's default charset is.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble comes first: the byte 0xA7 becomes 'a' then '7'. The & 0xF after
                // the shift drops the sign bits that a negative byte carries.
                chars[i * 2] = HEX[(digest[i] >> 4) & 0xF];
                chars[i * 2 + 1] = HEX[digest[i] & 0xF];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen. It is
            // rethrown unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
