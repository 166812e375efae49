/*
 * Singleton login settings: the login timeout, the refresh-token lifetime and protect time, single
 * login with its mode, and a forced redirect after login. getInstance fetches the instance from
 * ConfigContext on first use and caches it. The single login mode is stored as an enum name and
 * turned back into a SingleLoginMode when read.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.webservice.utils.DecisionServiceConstants;

/**
 * 登录配置: 登录有效期、刷新 token 的有效期与保护期、单点登录、登录后跳转
 */
public class LoginConfig extends DefaultConfiguration {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; with it the refresh-token default is 14 days, i.e.
     * 1,209,600,000 ms.
     */
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    private static volatile LoginConfig instance;

    /**
     * 登录有效期, 毫秒
     */
    private Conf<Long> loginTimeout = Holders.simple(DecisionServiceConstants.LOGIN_TIMEOUT);

    /**
     * 刷新 token 的有效期, 毫秒
     */
    private Conf<Long> refreshTokenTimeout = Holders.simple(14 * ONE_DAY);

    /**
     * 刷新 token 后旧 token 仍可使用的保护期, 毫秒
     */
    private Conf<Long> refreshTokenProtectTime = Holders.simple(60 * 1000L);

    /**
     * Single login is off by default.
     */
    private Conf<Boolean> singleLogin = Holders.simple(false);

    /**
     * Stored as the enum constant's name, not as the enum itself.
     */
    private Conf<String> singleLoginMode = Holders.simple(SingleLoginMode.LATER_FIRST.name());

    /**
     * Off by default.
     */
    private Conf<Boolean> forceRedirectAfterLogin = Holders.simple(false);

    public static LoginConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(LoginConfig.class);
        }
        return instance;
    }

    private LoginConfig() {
    }

    public long getLoginTimeout() {
        return loginTimeout.get();
    }

    public long getRefreshTokenTimeout() {
        return refreshTokenTimeout.get();
    }

    public long getRefreshTokenProtectTime() {
        return refreshTokenProtectTime.get();
    }

    public boolean isSingleLogin() {
        return singleLogin.get();
    }

    /**
     * @return 单点登录模式, 保存的值无法识别时为后登录者优先
     */
    public SingleLoginMode getSingleLoginMode() {
        // Needs an exact, case-sensitive name match. A null value, or "later_first", matches no
        // constant and falls through to LATER_FIRST.
        String mode = singleLoginMode.get();
        for (SingleLoginMode value : SingleLoginMode.values()) {
            if (value.name().equals(mode)) {
                return value;
            }
        }
        return SingleLoginMode.LATER_FIRST;
    }

    public boolean isForceRedirectAfterLogin() {
        return forceRedirectAfterLogin.get();
    }
}
