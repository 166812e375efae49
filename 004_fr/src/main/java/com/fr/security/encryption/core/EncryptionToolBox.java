/*
 * Offers Base64 conversion of byte arrays and an SM3 digest of UTF-8 text, through static helpers
 * and the shared SM3 instance; every helper returns null for null input instead of failing.
 */
package com.fr.security.encryption.core;

import com.fr.third.org.bouncycastle.crypto.digests.SM3Digest;
import com.fr.third.org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 编码与摘要工具
 */
public class EncryptionToolBox {

    /**
     * SM3 摘要
     */
    public static final Digest SM3 = new Digest();

    private EncryptionToolBox() {
    }

    public static String byte2Base64(byte[] bytes) {
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] base642Byte(String text) {
        // java.util.Base64 throws IllegalArgumentException when the text is not valid Base64.
        return text == null ? null : Base64.getDecoder().decode(text);
    }

    /**
     * SM3 摘要计算
     */
    public static class Digest {

        private Digest() {
        }

        /**
         * @return UTF-8 文本的摘要, 十六进制小写
         */
        public String encrypt(String text) {
            if (text == null) {
                return null;
            }
            // Text is encoded as UTF-8 so the same string gives the same digest on every platform,
            // whatever its default charset.
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            SM3Digest digest = new SM3Digest();
            digest.update(data, 0, data.length);
            // SM3 produces 32 bytes, so the hex result is always 64 characters.
            byte[] out = new byte[digest.getDigestSize()];
            digest.doFinal(out, 0);
            return Hex.toHexString(out);
        }
    }
}
