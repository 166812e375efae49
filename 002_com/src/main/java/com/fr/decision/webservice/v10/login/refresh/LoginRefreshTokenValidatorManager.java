/*
 * Builds the four-step chain that decides a token refresh request. A private first step checks
 * that the old token still has a login status and stores its client info on the shared bean. The
 * timeout, protect and fine steps then follow in that order. Each step either answers with a
 * Response or passes the same LoginRefreshTokenBean on, so the client info is already on the bean
 * when later steps run.
 */
package com.fr.decision.webservice.v10.login.refresh;

import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.exception.login.LoginInfoNotAvailableException;
import com.fr.decision.webservice.v10.login.refresh.impl.AbstractLoginRefreshTokenValidator;
import com.fr.decision.webservice.v10.login.refresh.impl.LoginRefreshTokenBean;
import com.fr.decision.webservice.v10.login.refresh.impl.LoginRefreshTokenChainValidator;
import com.fr.decision.webservice.v10.login.refresh.impl.LoginRefreshTokenFineValidator;
import com.fr.decision.webservice.v10.login.refresh.impl.LoginRefreshTokenProtectValidator;
import com.fr.decision.webservice.v10.login.refresh.impl.LoginRefreshTokenTimeoutValidator;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;

/**
 * 组装刷新 token 的处理链: 旧 token 仍处于登录状态 -> 请求的有效期合法 -> 不在保护期内(保护期内返回旧 token) -> 签发新 token
 */
public class LoginRefreshTokenValidatorManager {

    /**
     * Only the static factory is used; no instances are made.
     */
    private LoginRefreshTokenValidatorManager() {
    }

    /**
     * @return 处理链的第一环
     */
    public static AbstractLoginRefreshTokenValidator getLoginRefreshTokenValidator(DecisionLoginServiceProvider loginService) {
        // The head must be a chain validator so that next can be set on it. A new chain is built
        // on every call, so no step object is shared between requests.
        LoginRefreshTokenChainValidator first = new LoginStatusExistValidator(loginService);
        // next returns the step it was given, so the calls link timeout -> protect -> fine instead
        // of hanging all of them on first.
        first.next(new LoginRefreshTokenTimeoutValidator(loginService))
                .next(new LoginRefreshTokenProtectValidator(loginService))
                .next(new LoginRefreshTokenFineValidator(loginService));
        return first;
    }

    /**
     * 旧 token 必须仍有登录状态; 取出其登录信息供后续各环使用
     */
    private static class LoginStatusExistValidator extends LoginRefreshTokenChainValidator {

        LoginStatusExistValidator(DecisionLoginServiceProvider loginService) {
            super(loginService);
        }

        @Override
        public boolean invalid(LoginRefreshTokenBean bean) throws Exception {
            // A missing old token ends the chain here, before the key-value store is read.
            if (bean.getOldJwt() == null) {
                return true;
            }
            // The status is looked up by the raw old token. Any value that is not a
            // LoginClientBean, including null, counts as not logged in.
            Object status = PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV().get(bean.getOldJwt());
            if (status instanceof LoginClientBean) {
                // Side effect: the found client bean is kept on the request bean for the following
                // steps.
                bean.setAlreadyExistClientBean((LoginClientBean) status);
                return false;
            }
            return true;
        }

        @Override
        protected Response invalidResponse(LoginRefreshTokenBean bean) {
            // The same error comes back for a null token and for an absent or unexpected status
            // value.
            LoginInfoNotAvailableException exception = new LoginInfoNotAvailableException("login status of the token is not available");
            return Response.error(exception.errorCode(), exception.getMessage());
        }
    }
}
