/*
 * Tells whether email or SMS verification is required after a password change. Each check is
 * forwarded to the PasswordStrategyConfig singleton on every call, and no state or defaults are
 * kept here.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldPasswordStrategyConfigProvider;

/**
 * 密码策略: 修改密码后的身份验证, 读取平台配置
 */
public class AbstractPlatformScaffoldPasswordStrategyConfig implements PlatformScaffoldPasswordStrategyConfigProvider {

    @Override
    public boolean isEmailVerificationAfterChangePassword() {
        return PasswordStrategyConfig.getInstance().isEmailVerificationAfterChangePassword();
    }

    @Override
    public boolean isSmsVerificationAfterChangePassword() {
        return PasswordStrategyConfig.getInstance().isSmsVerificationAfterChangePassword();
    }
}
