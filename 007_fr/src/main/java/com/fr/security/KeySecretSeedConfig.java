/*
 * Holds the configurable trust seed used for trusted login and similar features. getInstance
 * caches the instance obtained from the configuration context in a volatile field. getTrustSeed
 * returns the configured seed, or the installation's default key named "trust_seed" when the
 * configured seed is empty.
 */
package com.fr.security;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.security.encryption.common.DefaultKeys;
import com.fr.stable.StringUtils;

/**
 * 可信登录等使用的密钥种子
 */
public class KeySecretSeedConfig extends DefaultConfiguration {

    private static volatile KeySecretSeedConfig instance;

    /**
     * 配置的可信种子, 为空时使用本安装的默认密钥
     */
    private Conf<String> trustSeed = Holders.simple(StringUtils.EMPTY);

    public static KeySecretSeedConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(KeySecretSeedConfig.class);
        }
        return instance;
    }

    private KeySecretSeedConfig() {
    }

    /**
     * @return 配置的可信种子; 未配置时为本安装的默认密钥 trust_seed
     */
    public String getTrustSeed() {
        String seed = trustSeed.get();
        // The default key is created and saved on first use by DefaultKeys, so one installation
        // always gets the same fallback seed.
        return StringUtils.isEmpty(seed) ? DefaultKeys.getInstance().getKey("trust_seed") : seed;
    }
}
