/*
 * Checks a submitted token against the request. An empty token is rejected, a match with any
 * TokenResource source passes, and a token that differs from every token the request carries is
 * rejected.
 */
package com.fr.decision.webservice.v10.login;

import com.fr.decision.webservice.exception.login.LoginInfoNotAvailableException;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * 校验请求提交的 token
 */
public class TokenHandler {

    private TokenHandler() {
    }

    /**
     * token 不能为空; 请求本身(请求头或cookie)带有 token 时, 提交的 token 必须是其中之一
     */
    public static void checkToken(String token, HttpServletRequest request) throws LoginInfoNotAvailableException {
        if (StringUtils.isEmpty(token)) {
            throw new LoginInfoNotAvailableException("token is empty");
        }
        // Set only when the request carries a non-empty token that differs. If no source carries
        // one, any non-empty submitted token passes; for example, with no header and no cookie,
        // "abc" is accepted.
        boolean carried = false;
        for (TokenResource resource : TokenResource.values()) {
            String requestToken = resource.getToken(request);
            if (StringUtils.isNotEmpty(requestToken)) {
                if (token.equals(requestToken)) {
                    return;
                }
                carried = true;
            }
        }
        if (carried) {
            throw new LoginInfoNotAvailableException("token does not match the request");
        }
    }
}
