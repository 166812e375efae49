/*
 * Encodes text as the lowercase hex MD5 digest of its UTF-8 bytes, so every non-null result is 32
 * characters long; null input returns null.
 */
package com.fr.decision.privilege.encrpt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要(十六进制小写)
 */
public class MD5PasswordValidator extends AbstractPasswordValidator {

    @Override
    public String encode(String originText) {
        if (originText == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(originText.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and prints negative bytes as unsigned, so byte -1
                // becomes "ff" and byte 10 becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
