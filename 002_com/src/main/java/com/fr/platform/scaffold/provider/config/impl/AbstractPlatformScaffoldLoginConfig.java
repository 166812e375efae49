/*
 * Passes six login settings straight through from the LoginConfig singleton: the login timeout,
 * the refresh-token timeout, the refresh-token protection time, the single-login switch, the
 * single-login mode, and forced redirect after login. Each getter fetches the instance anew and
 * adds no defaults or unit conversion. The time values therefore keep whatever unit LoginConfig
 * uses.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.config.LoginConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldLoginConfigProvider;

/**
 * 登录配置, 读取平台的登录配置
 */
public class AbstractPlatformScaffoldLoginConfig implements PlatformScaffoldLoginConfigProvider {

    @Override
    public long getLoginTimeout() {
        return LoginConfig.getInstance().getLoginTimeout();
    }

    @Override
    public long getRefreshTokenTimeout() {
        return LoginConfig.getInstance().getRefreshTokenTimeout();
    }

    @Override
    public long getRefreshTokenProtectTime() {
        return LoginConfig.getInstance().getRefreshTokenProtectTime();
    }

    @Override
    public boolean isSingleLogin() {
        return LoginConfig.getInstance().isSingleLogin();
    }

    @Override
    public SingleLoginMode getSingleLoginMode() {
        return LoginConfig.getInstance().getSingleLoginMode();
    }

    @Override
    public boolean isForceRedirectAfterLogin() {
        return LoginConfig.getInstance().isForceRedirectAfterLogin();
    }
}
