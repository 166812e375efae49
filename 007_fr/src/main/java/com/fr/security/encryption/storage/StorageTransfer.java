/*
 * A single string-to-string contract; StorageTransferProvider hands out the implementation in use.
 */
package com.fr.security.encryption.storage;

/**
 * 存储内容的加解密：写入存储前加密，读出后解密
 */
public interface StorageTransfer {

    String encrypt(String text);

    String decrypt(String text);
}
