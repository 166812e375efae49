/*
 * Singleton with two switches that require an email or SMS verification code at login; both are
 * off by default. getInstance fetches the instance from ConfigContext on first use and caches it.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 登录时的二次验证方式
 */
public class LoginVerificationConfig extends DefaultConfiguration {

    /**
     * Filled by getInstance on first use.
     */
    private static volatile LoginVerificationConfig instance;

    /**
     * 登录是否需要邮箱验证码
     */
    private Conf<Boolean> emailVerification = Holders.simple(false);

    /**
     * 登录是否需要短信验证码
     */
    private Conf<Boolean> smsVerification = Holders.simple(false);

    public static LoginVerificationConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(LoginVerificationConfig.class);
        }
        return instance;
    }

    /**
     * Private, so instances come from ConfigContext.
     */
    private LoginVerificationConfig() {
    }

    public boolean isEmailVerification() {
        return emailVerification.get();
    }

    public boolean isSmsVerification() {
        return smsVerification.get();
    }
}
