/*
 * Chooses an encryption scheme by a type string: "symmetric" goes to SecurityToolbox and
 * "asymmetric" goes to TransmissionTool. The one-argument encrypt and decrypt use asymmetric. Text
 * must be decrypted with the same type used to encrypt it. The AES pair is separate and takes a
 * key from the caller.
 */
package com.fr.dp.util;

import com.fr.decision.privilege.TransmissionTool;
import com.fr.security.SecurityToolbox;

public class EncryptUtil {

    public static final String SYMMETRIC = "symmetric";

    public static final String ASYMMETRIC = "asymmetric";

    /**
     * 默认采用非对称加密
     */
    public static String encrypt(String content) {
        return encrypt(content, ASYMMETRIC);
    }

    /**
     * 使用权限管理AES加密
     *
     * @param content 需加密的内容
     * @param key     密钥
     */
    public static String encryptAESCustom(String content, String key) {
        return SecurityToolbox.aesEncrypt(content, key);
    }

    /**
     * 使用权限管理AES解密
     *
     * @param content 需解密的内容
     * @param key     密钥
     */
    public static String decryptAESCustom(String content, String key) {
        return SecurityToolbox.aesDecrypt(content, key);
    }

    /**
     * 加密算法，目前仅支持两种：symmetric和asymmetric
     *
     * @param encryptType 加密类型，可取值symmetric, asymmetric
     */
    public static String encrypt(String content, String encryptType) {
        // encryptType is dereferenced, so null throws NullPointerException; any other unknown
        // value throws IllegalArgumentException.
        if (encryptType.equals(SYMMETRIC)) {
            return SecurityToolbox.defaultEncrypt(content);
        } else if (encryptType.equals(ASYMMETRIC)) {
            return TransmissionTool.encrypt(content);
        } else {
            throw new IllegalArgumentException("Unknown encrypt type");
        }
    }

    /**
     * 默认采用非对称解密
     */
    public static String decrypt(String content) {
        return decrypt(content, ASYMMETRIC);
    }

    /**
     * 解密算法，目前仅支持两种：symmetric和asymmetric
     * 对称解密时首先尝试使用SecurityToolbox.defaultDecrypt，如果结果为空改为SecurityToolbox.decrypt
     *
     * @param encryptType 加密类型，可取值symmetric, asymmetric
     */
    public static String decrypt(String content, String encryptType) {
        if (encryptType.equals(SYMMETRIC)) {
            // Symmetric decryption first tries defaultDecrypt, and only a null result falls back
            // to SecurityToolbox.decrypt, so a non-null result from the first call is returned as
            // is.
            String defaultDecryptContent = SecurityToolbox.defaultDecrypt(content);
            return defaultDecryptContent != null ? defaultDecryptContent : SecurityToolbox.decrypt(content);
        } else if(encryptType.equals(ASYMMETRIC)) {
            // Same asymmetric tool as encrypt, so this reverses encrypt(content) with the default
            // type.
            return TransmissionTool.decrypt(content);
        } else {
            throw new IllegalArgumentException("Unknown encrypt type");
        }
    }
}
