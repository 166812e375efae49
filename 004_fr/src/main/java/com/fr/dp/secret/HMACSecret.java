/*
 * Computes an HMAC over UTF-8 data and key with any MessageDigest algorithm name, then encodes the
 * digest as HEX or BASE64. getHmacHashBytes builds it step by step: hashAndAppend fits the key to
 * the algorithm's block size, the key XORed with 0x36 is prefixed to the data and hashed, then the
 * key XORed with 0x5C is prefixed to that inner hash and hashed again.
 */
package com.fr.dp.secret;

import com.fr.base.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public abstract class HMACSecret {

    public static String secret(String data, String key, String format, String algorithm) throws Exception {
        byte[] hmacHashBytes = getHmacHashBytes(key.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.UTF_8), algorithm);

        // format is upper-cased before lookup, so "hex" and "Base64" both resolve; any other name
        // makes valueOf throw IllegalArgumentException.
        return Encoder.valueOf(format.toUpperCase()).encode(hmacHashBytes);
    }

    /**
     * HMAC算法, 是一个约定的标准;只要按照这个标准, 不同的hash算法只要是一样的HMAC函数名称,
     * 那么他们在同参数的情况下, 能得到相同的结果
     */
    private static byte[] getHmacHashBytes(byte[] key, byte[] data, String algorithm) throws Exception {
        byte[] actualKey = hashAndAppend(key, algorithm);
        byte[] innerKeyPad = keyXOrAndAppend(actualKey, (byte)0x36, data);
        byte[] innerHashBytes = hash(innerKeyPad, algorithm);
        byte[] outerKeyPad = keyXOrAndAppend(actualKey, (byte)0x5C, innerHashBytes);

        return hash(outerKeyPad, algorithm);
    }

    /**
     * Keys longer than the block are hashed first, shorter ones are zero-padded: with SHA-256
     * (64-byte block) a 10-byte key becomes those 10 bytes plus 54 zeros.
     */
    private static byte[] hashAndAppend(byte[] key, String algorithm) throws Exception {
        int length = blockSize(algorithm);
        byte[] actualKey = new byte[length];
        if(key.length > length) {
            key = hash(key, algorithm);
        }
        //copy array
        System.arraycopy(key, 0, actualKey, 0, key.length);
        //append zero
        for (int i = key.length; i < length; i++) {
            actualKey[i] = 0;
        }
        return actualKey;
    }

    private static int blockSize(String algorithm) {
        // Hyphens are dropped so "SHA-512" and "sha512" match; names starting SHA384 or SHA512 get
        // 128-byte blocks, everything else 64.
        String name = algorithm.toUpperCase().replace("-", "");
        return name.startsWith("SHA384") || name.startsWith("SHA512") ? 128 : 64;
    }

    private static byte[] hash(byte[] bytes, String algorithm) throws Exception {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(bytes);
        return md.digest();
    }

    /**
     * Returns a new array holding each key byte XORed with the factor, followed by appendBytes
     * unchanged; neither input array is modified.
     */
    private static byte[] keyXOrAndAppend(byte[] actualKey, byte xOrFactor, byte[] appendBytes) {
        //convert, create new array
        byte[] result = new byte[actualKey.length + appendBytes.length];

        //xor
        for (int i = 0; i < actualKey.length; i++) {
            result[i] = (byte)(actualKey[i] ^ xOrFactor);
        }

        //append
        System.arraycopy(appendBytes, 0,result, actualKey.length, appendBytes.length);

        return result;

    }

    /**
     * Output encodings selectable by name in secret().
     */
    enum Encoder {
        HEX {
            @Override
            public String encode(byte[] bytes) {
                return Base16Secret.secret(bytes);
            }
        },
        BASE64 {
            @Override
            public String encode(byte[] bytes) {
                return Base64.encode(bytes);
            }
        };

        public abstract String encode(byte[] bytes);
    }
}
