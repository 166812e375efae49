package com.fr.platform.scaffold.provider.config;

/**
 * 登录时的二次验证方式
 */
public interface PlatformScaffoldLoginVerificationConfigProvider {

    /**
     * @return 登录是否需要邮箱验证码
     */
    boolean isEmailVerification();

    /**
     * @return 登录是否需要短信验证码
     */
    boolean isSmsVerification();
}
