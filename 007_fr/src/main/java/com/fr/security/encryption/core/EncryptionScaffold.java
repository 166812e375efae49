package com.fr.security.encryption.core;

import com.fr.security.encryption.provider.SecuritySeedProvider;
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

    private EncryptionScaffold() {
    }

    public static SecuritySeedProvider getSecuritySeedProvider() {
        return securitySeedProvider;
    }

    public static void setSecuritySeedProvider(SecuritySeedProvider provider) {
        securitySeedProvider = provider;
    }
}
