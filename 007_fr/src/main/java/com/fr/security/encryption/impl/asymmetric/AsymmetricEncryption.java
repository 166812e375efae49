/*
 * Two-way text encryption with separate keys: encrypt uses the public key, decrypt the private
 * key.
 */
package com.fr.security.encryption.impl.asymmetric;

/**
 * 非对称加密：公钥加密，私钥解密
 */
public interface AsymmetricEncryption {

    String encrypt(String text);

    String decrypt(String text);
}
