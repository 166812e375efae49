/*
 * Sets up encryption at startup through a lazily created singleton. Its init method first installs
 * the security-key provider, a storage-transfer provider and an RSA storage encryption into the
 * shared encryption registries. It then asks EncryptionProperties to load the encrypted profile,
 * so the keys and providers are in place before that load runs.
 */
package com.fr.properties.encryption;

import com.fr.security.encryption.EncryptionTransferFactory;
import com.fr.security.encryption.core.EncryptionScaffold;
import com.fr.security.encryption.holder.EncryptionHolders;
import com.fr.security.encryption.impl.asymmetric.PlatformRSAEncryption;
import com.fr.security.encryption.mode.EncryptionMode;
import com.fr.security.encryption.provider.StorageTransferProvider;
import com.fr.security.encryption.storage.StorageTransfer;
import com.fr.security.encryption.storage.keys.impl.RSAStorageSecurityKeys;

/**
 * Encryption initialization
 *
 */
public class EncryptionInitialization {
    /**
     * The holder idiom creates INSTANCE on the first call, and the JVM's class initialization
     * makes that creation thread-safe without locking.
     */
    public static EncryptionInitialization getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EncryptionInitialization() {}

    /**
     * Keys and providers are registered before the profile is loaded, so the load already runs
     * with them set.
     */
    public void init() {
        initSecurityKeys();
        EncryptionProperties.getInstance().tryLoad();
    }

    private void initSecurityKeys() {
        EncryptionScaffold.setSecurityKeysProvider(new BaseSecurityKeysProvider());
        // 存储传输转换
        EncryptionScaffold.setStorageTransferProvider(new StorageTransferProvider() {
            @Override
            public StorageTransfer getStorageTransfer() {
                return EncryptionTransferFactory.getStorageTransfer();
            }
        });
        // Storage-side asymmetric encryption for EncryptionMode.RSA is backed by the
        // RSAStorageSecurityKeys singleton.
        EncryptionHolders.STORAGE_ASYMMETRIC_ENCRYPTION_HOLDER.register(
                EncryptionMode.RSA, new PlatformRSAEncryption(RSAStorageSecurityKeys.getInstance()));
    }

    /**
     * The holder class is loaded only when getInstance first reads INSTANCE.
     */
    private static final class InstanceHolder {
        private static final EncryptionInitialization INSTANCE = new EncryptionInitialization();
    }
}
