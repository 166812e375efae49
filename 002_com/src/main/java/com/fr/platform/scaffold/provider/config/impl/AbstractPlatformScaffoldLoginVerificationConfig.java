/*
 * Tells whether a second login check by email, and separately by SMS, is enabled. Each question is
 * forwarded to the LoginVerificationConfig singleton, and nothing here ties one switch to the
 * other.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.LoginVerificationConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldLoginVerificationConfigProvider;

/**
 * 登录时的二次验证方式, 读取平台配置
 */
public class AbstractPlatformScaffoldLoginVerificationConfig implements PlatformScaffoldLoginVerificationConfigProvider {

    @Override
    public boolean isEmailVerification() {
        return LoginVerificationConfig.getInstance().isEmailVerification();
    }

    @Override
    public boolean isSmsVerification() {
        return LoginVerificationConfig.getInstance().isSmsVerification();
    }
}
