/*
 * Rejects a refresh whose requested token timeout is out of range for the client's login validity
 * type. invalid is true unless the timeout is above zero and at most that type's limit.
 * invalidResponse then logs, removes the old token's login status and returns an error with the
 * code and message of LoginInfoNotAvailableException.
 */
package com.fr.decision.webservice.v10.login.refresh.impl;

import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.exception.login.LoginInfoNotAvailableException;
import com.fr.decision.webservice.v10.login.validity.LoginValidityType;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;

public class LoginRefreshTokenTimeoutValidator extends LoginRefreshTokenChainValidator {

    public LoginRefreshTokenTimeoutValidator(DecisionLoginServiceProvider loginService) {
        super(loginService);
    }

    //报error，重新登录
    @Override
    protected Response invalidResponse(LoginRefreshTokenBean bean) throws Exception {
        FineLoggerFactory.getLogger().error("[{}] refresh token timeout error!", getClass().getSimpleName());
        // After this delete, the old token no longer counts as logged in.
        PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV().delete(bean.getOldJwt());
        LoginInfoNotAvailableException loginInfoNotAvailableException = new LoginInfoNotAvailableException("refresh token timeout error!");
        return Response.error(loginInfoNotAvailableException.errorCode(), loginInfoNotAvailableException.getMessage());
    }

    @Override
    public boolean invalid(LoginRefreshTokenBean bean) {
        return !tokenTimeoutValid(bean.getAlreadyExistClientBean(), bean.getTokenTimeout());
    }

    private boolean tokenTimeoutValid(LoginClientBean clientBean, long timeout) {
        long timeoutLimit = LoginValidityType.valueOf(clientBean.getValidity()).tokenTimeOut();
        // A timeout of zero or less fails, as does one above the limit; one equal to the limit
        // passes.
        return timeout > 0 && timeout <= timeoutLimit;
    }
}
