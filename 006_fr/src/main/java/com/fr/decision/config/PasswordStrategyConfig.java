/*
 * Exposes two read-only switches that decide whether email or SMS verification follows a password
 * change, each held in a Conf holder defaulting to false. The first getInstance call fetches the
 * object from ConfigContext and caches it in a volatile field, and later calls return that cached
 * object. The class itself offers no setters.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 密码策略: 修改密码后的身份验证
 */
public class PasswordStrategyConfig extends DefaultConfiguration {

    private static volatile PasswordStrategyConfig instance;

    /**
     * 修改密码时是否需要邮箱验证
     */
    private Conf<Boolean> emailVerificationAfterChangePassword = Holders.simple(false);

    /**
     * 修改密码时是否需要短信验证
     */
    private Conf<Boolean> smsVerificationAfterChangePassword = Holders.simple(false);

    public static PasswordStrategyConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(PasswordStrategyConfig.class);
        }
        return instance;
    }

    private PasswordStrategyConfig() {
    }

    public boolean isEmailVerificationAfterChangePassword() {
        return emailVerificationAfterChangePassword.get();
    }

    public boolean isSmsVerificationAfterChangePassword() {
        return smsVerificationAfterChangePassword.get();
    }
}
