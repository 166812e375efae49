/*
 * Module activator: start registers a seed provider that delegates each call to the
 * LoadSeedSecurityKey singleton, then initializes that singleton; afterAllStart has SecurityConfig
 * store its generated keys; stop resets the singleton.
 */
package com.fr.security;

import com.fr.module.Activator;
import com.fr.security.encryption.core.EncryptionScaffold;
import com.fr.security.encryption.provider.SecuritySeedProvider;
import com.fr.security.encryption.storage.keys.LoadSeedSecurityKey;

public class SecuritySeedsActivator extends Activator {

    @Override
    public void start() {
        // 注册从种子文件加载种子的提供者
        EncryptionScaffold.setSecuritySeedProvider(new SecuritySeedProvider() {
            @Override
            public byte[] getSeed() {
                return LoadSeedSecurityKey.getInstance().loadSeedFile();
            }

            @Override
            public void resetSeed() {
                LoadSeedSecurityKey.getInstance().reset();
            }
        });
        // Initialization follows registration, so the provider is already registered when the seed
        // loader initializes.
        LoadSeedSecurityKey.getInstance().init();
    }

    @Override
    public void afterAllStart() {
        // 平台数据库已启动: 本安装生成的 RSA 密钥对和 token 密钥首次保存到平台配置, 集群各节点和每次重启读取同一份
        SecurityConfig.getInstance().initGeneratedKeys();
    }

    @Override
    public void stop() {
        LoadSeedSecurityKey.getInstance().reset();
    }
}
