package com.fr.platform.scaffold.provider.config;

/**
 * 密码策略: 修改密码后的身份验证
 */
public interface PlatformScaffoldPasswordStrategyConfigProvider {

    /**
     * @return 修改密码时是否需要邮箱验证
     */
    boolean isEmailVerificationAfterChangePassword();

    /**
     * @return 修改密码时是否需要短信验证
     */
    boolean isSmsVerificationAfterChangePassword();
}
