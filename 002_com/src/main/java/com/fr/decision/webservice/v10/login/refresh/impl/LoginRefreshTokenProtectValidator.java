/*
 * Blocks a refresh that comes too soon after the old token was issued. invalid reads the user name
 * and issue time from the old token, stores the name on the bean, and reports whether the token is
 * still protected. In that case invalidResponse saves the current login again and answers with the
 * old token unchanged.
 */
package com.fr.decision.webservice.v10.login.refresh.impl;

import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.security.TokenProcessorManager;

public class LoginRefreshTokenProtectValidator extends LoginRefreshTokenChainValidator {
    /**
     * Upper bound of 360000 ms, six minutes, on the configured protect time.
     */
    private static final long MAX_PROTECT_TIME = 360000L;

    public LoginRefreshTokenProtectValidator(DecisionLoginServiceProvider loginService) {
        super(loginService);
    }

    @Override
    protected Response invalidResponse(LoginRefreshTokenBean bean) throws Exception {
        FineLoggerFactory.getLogger().info("[{}] refresh token protected!", getClass().getSimpleName());
        //保存当前已登录的信息
        loginService.addLoginStatus(bean.getOldJwt(), bean.getAlreadyExistClientBean(), bean.getTokenTimeout());
        return Response.ok(new LoginResponseInfoBean(bean.getOldJwt(), bean.getUsername(), bean.getAlreadyExistClientBean().getValidity()));
    }

    @Override
    public boolean invalid(LoginRefreshTokenBean bean) throws Exception {
        String username = TokenProcessorManager.getCurrentProcessor().getUsername(bean.getOldJwt());
        String issuedAt = TokenProcessorManager.getCurrentProcessor().getParam(bean.getOldJwt(), "iat").toString();
        bean.setUsername(username);
        // The iat claim is in seconds, so it is scaled to milliseconds. For example, a configured
        // 600000 is capped to 360000, and a token issued 100 seconds ago gives 100000 < 360000, so
        // it is protected.
        return inProtectedTime(Long.parseLong(issuedAt) * 1000L);
    }

    private boolean inProtectedTime(long issuedAt) {
        return System.currentTimeMillis() - issuedAt < (getProtectTime());
    }

    private long getProtectTime() {
        long protectTime = PlatformScaffold.getLoginConfigProvider().getRefreshTokenProtectTime();
        return Math.min(protectTime, MAX_PROTECT_TIME);
    }
}
