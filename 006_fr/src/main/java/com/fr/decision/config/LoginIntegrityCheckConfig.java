/*
 * Singleton with one switch that turns on integrity checks for login requests, off by default.
 * getInstance fetches the instance from ConfigContext on first use and caches it.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 登录请求的完整性校验
 */
public class LoginIntegrityCheckConfig extends DefaultConfiguration {

    /**
     * Filled by getInstance on first use.
     */
    private static volatile LoginIntegrityCheckConfig instance;

    /**
     * 是否校验登录请求的完整性
     */
    private Conf<Boolean> checkEnabled = Holders.simple(false);

    public static LoginIntegrityCheckConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(LoginIntegrityCheckConfig.class);
        }
        return instance;
    }

    /**
     * Private, so instances come from ConfigContext.
     */
    private LoginIntegrityCheckConfig() {
    }

    public boolean isCheckEnabled() {
        return checkEnabled.get();
    }
}
