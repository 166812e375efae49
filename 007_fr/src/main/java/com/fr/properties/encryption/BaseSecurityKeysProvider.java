/*
 * Supplies the storage encryption keys for a mode by delegating to the RSA or SM2 key singleton
 * and choosing the encode or decode key of that pair.
 */
package com.fr.properties.encryption;

import com.fr.security.encryption.mode.EncryptionMode;
import com.fr.security.encryption.provider.SecurityKeysProvider;
import com.fr.security.encryption.storage.keys.impl.RSAStorageSecurityKeys;
import com.fr.security.encryption.storage.keys.impl.SM2StorageSecurityKeys;

/**
 * 工作目录中的存储密钥：RSA与SM2各一对，没有时生成
 */
public class BaseSecurityKeysProvider implements SecurityKeysProvider {

    @Override
    public String getEncodeKey(EncryptionMode mode) {
        // Switching on a null mode throws NullPointerException.
        switch (mode) {
            case RSA:
                return RSAStorageSecurityKeys.getInstance().getEncodeKey();
            case SM2:
                return SM2StorageSecurityKeys.getInstance().getEncodeKey();
            default:
                // Any other mode has no storage key here, so the result is null.
                return null;
        }
    }

    @Override
    public String getDecodeKey(EncryptionMode mode) {
        switch (mode) {
            case RSA:
                return RSAStorageSecurityKeys.getInstance().getDecodeKey();
            case SM2:
                return SM2StorageSecurityKeys.getInstance().getDecodeKey();
            default:
                return null;
        }
    }
}
