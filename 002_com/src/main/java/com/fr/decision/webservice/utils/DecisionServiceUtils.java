/*
 * Finds the logged-in username from a request's token. It looks in the header, then the
 * parameters, then the cookie, and checks the token with the current token processor.
 */
package com.fr.decision.webservice.utils;

import com.fr.platform.scaffold.utils.NetworkUtil;
import com.fr.security.TokenProcessor;
import com.fr.security.TokenProcessorManager;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * 从请求中识别当前登录用户
 */
public class DecisionServiceUtils {

    private DecisionServiceUtils() {
    }

    /**
     * 依次从请求头、请求参数、cookie 中取登录 token
     *
     * @return token 有效时为其中的用户名, 否则为 null
     */
    public static String getUserNameFromRequest(HttpServletRequest request) {
        String token = NetworkUtil.getTokenFromHeader(request);
        // A later source is used only when the earlier one gave an empty token, so a header token
        // wins over a different cookie token.
        if (StringUtils.isEmpty(token)) {
            token = NetworkUtil.getTokenFromParameter(request);
        }
        if (StringUtils.isEmpty(token)) {
            token = NetworkUtil.getTokenFromCookie(request);
        }
        return userNameOf(token);
    }

    /**
     * @return cookie 中的登录 token 有效时为其中的用户名, 否则为 null
     */
    public static String getUserNameFromRequestCookie(HttpServletRequest request) {
        return userNameOf(NetworkUtil.getTokenFromCookie(request));
    }

    private static String userNameOf(String token) {
        if (StringUtils.isEmpty(token)) {
            return null;
        }
        TokenProcessor processor = TokenProcessorManager.getCurrentProcessor();
        // Returns null whenever checkTokenExpired returns false. The username is read only for
        // tokens that pass this check.
        if (!processor.checkTokenExpired(token)) {
            return null;
        }
        return processor.getUsername(token);
    }
}
