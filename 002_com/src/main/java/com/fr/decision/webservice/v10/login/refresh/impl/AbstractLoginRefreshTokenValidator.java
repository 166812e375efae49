/*
 * Base for one step of the token refresh flow: each step keeps the login service given at
 * construction and turns a LoginRefreshTokenBean into a Response.
 */
package com.fr.decision.webservice.v10.login.refresh.impl;

import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.webservice.Response;

/**
 * 刷新 token 的一个处理步骤
 */
public abstract class AbstractLoginRefreshTokenValidator {

    protected final DecisionLoginServiceProvider loginService;

    protected AbstractLoginRefreshTokenValidator(DecisionLoginServiceProvider loginService) {
        this.loginService = loginService;
    }

    /**
     * @return 刷新的结果
     */
    public abstract Response response(LoginRefreshTokenBean bean) throws Exception;
}
