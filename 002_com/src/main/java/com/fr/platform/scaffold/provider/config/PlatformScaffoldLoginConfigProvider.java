package com.fr.platform.scaffold.provider.config;

import com.fr.decision.basic.SingleLoginMode;

/**
 * 登录配置
 */
public interface PlatformScaffoldLoginConfigProvider {

    /**
     * @return 登录有效期, 毫秒
     */
    long getLoginTimeout();

    /**
     * @return 刷新 token 的有效期, 毫秒
     */
    long getRefreshTokenTimeout();

    /**
     * @return 刷新 token 后旧 token 仍可使用的保护期, 毫秒
     */
    long getRefreshTokenProtectTime();

    /**
     * @return 是否同一用户只允许一处在线
     */
    boolean isSingleLogin();

    SingleLoginMode getSingleLoginMode();

    /**
     * @return 登录后是否总是跳转到登录前访问的地址
     */
    boolean isForceRedirectAfterLogin();
}
