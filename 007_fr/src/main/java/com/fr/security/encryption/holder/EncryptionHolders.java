/*
 * Static registries for encryption implementations. Currently the only one holds asymmetric
 * storage encryption by mode.
 */
package com.fr.security.encryption.holder;

import com.fr.security.encryption.impl.asymmetric.AsymmetricEncryption;

/**
 * 各类加密实现的登记处
 */
public class EncryptionHolders {

    /**
     * 存储用的非对称加密
     */
    public static final EncryptionHolder<AsymmetricEncryption> STORAGE_ASYMMETRIC_ENCRYPTION_HOLDER = new EncryptionHolder<>();

    private EncryptionHolders() {
    }
}
