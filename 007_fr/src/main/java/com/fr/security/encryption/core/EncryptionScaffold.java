/*
 * Registration point for the pluggable encryption components: the seed provider, the keys provider
 * and the storage transfer provider. Each is held in a volatile static field that its setter
 * replaces. The default seed provider reads and resets the seed through LoadSeedSecurityKey, the
 * default storage transfer provider returns EncryptionTransferFactory's shared transfer, and the
 * keys provider stays null until set.
 */
package com.fr.security.encryption.core;

import com.fr.security.encryption.EncryptionTransferFactory;
import com.fr.security.encryption.provider.SecurityKeysProvider;
import com.fr.security.encryption.provider.SecuritySeedProvider;
import com.fr.security.encryption.provider.StorageTransferProvider;
import com.fr.security.encryption.storage.keys.LoadSeedSecurityKey;

/**
 * 加密组件的注册点
 */
public class EncryptionScaffold {

    private static volatile SecuritySeedProvider securitySeedProvider = new SecuritySeedProvider() {
        @Override
        public byte[] getSeed() {
            return LoadSeedSecurityKey.getInstance().loadSeedFile();
        }

        @Override
        public void resetSeed() {
            LoadSeedSecurityKey.getInstance().reset();
        }
    };

    /**
     * Has no default and stays null until setSecurityKeysProvider is called.
     */
    private static volatile SecurityKeysProvider securityKeysProvider;

    private static volatile StorageTransferProvider storageTransferProvider = EncryptionTransferFactory::getStorageTransfer;

    private EncryptionScaffold() {
    }

    public static SecuritySeedProvider getSecuritySeedProvider() {
        return securitySeedProvider;
    }

    /**
     * Null is not rejected; after setSecuritySeedProvider(null), getSecuritySeedProvider returns
     * null.
     */
    public static void setSecuritySeedProvider(SecuritySeedProvider provider) {
        securitySeedProvider = provider;
    }

    public static void setSecurityKeysProvider(SecurityKeysProvider provider) {
        securityKeysProvider = provider;
    }

    public static void setStorageTransferProvider(StorageTransferProvider provider) {
        storageTransferProvider = provider;
    }
}
