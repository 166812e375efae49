/*
 * Singleton that encrypts and decrypts the platform database password kept in db.properties, using
 * the shared storage encryptors.
 */
package com.fr.properties.finedb;

import com.fr.log.FineLoggerFactory;
import com.fr.security.encryption.storage.StorageEncryptors;

/**
 * db.properties 中平台数据库密码的加解密, 使用存储加密
 */
public class DBPropertyCipher {

    private static final DBPropertyCipher INSTANCE = new DBPropertyCipher();

    private DBPropertyCipher() {
    }

    public static DBPropertyCipher getInstance() {
        return INSTANCE;
    }

    public String encrypt(String plain) {
        return StorageEncryptors.getInstance().encrypt(plain);
    }

    /**
     * 不是加密内容(如手工写入的明文密码)时原样返回
     */
    public String decrypt(String cipherText) {
        try {
            return StorageEncryptors.getInstance().decrypt(cipherText);
        } catch (RuntimeException e) {
            FineLoggerFactory.getLogger().warn("[FineDB] The password in db.properties is not encrypted, it is used as it is.");
            return cipherText;
        }
    }
}
