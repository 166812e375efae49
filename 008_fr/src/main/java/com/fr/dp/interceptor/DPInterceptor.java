/*
 * Gatekeeper for the module's request paths. preHandle first refuses every request until the
 * module's start state reports started, then refuses requests that carry no token. Each refusal
 * writes a JSON failure body through failResponse and returns false, so the controller is skipped.
 */
package com.fr.dp.interceptor;

import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.AuthorityErrorCode;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.start.FDLStartState;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DPInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Set before either check, so the failure bodies written below go out as UTF-8.
        response.setHeader("Content-Type", "text/html;charset=utf-8");
        if (!FDLStartState.INSTANCE.hasStarted()) {
            // The start-state check comes first, so a request made before start-up gets the
            // not-started error even without a token.
            failResponse(response, ResponseUtils.responseFail("Dec-Plugin_Prep_Module_Not_Started", FineDPException.asException(CommonErrorCode.PLUGIN_NOT_STARTED)));
            return false;
        }

        if (!authorityCheck(request)) {
            failResponse(response, ResponseUtils.responseFail("Dec-Plugin_Prep_Authority_Error", FineDPException.asException(AuthorityErrorCode.AUTHORITY_ABSENT_ERROR)));
            return false;
        }

        return true;
    }


    private <T> void failResponse(HttpServletResponse response, DPResponse<T> content) throws Exception {
        response.getWriter().write(JsonUtil.toJsonString(content));
    }

    /**
     * 鉴权
     *
     * @param request 请求
     * @return request中是否存在token
     * @throws Exception
     */
    private boolean authorityCheck(HttpServletRequest request) throws Exception {
        String token = TokenResource.HEADER.getToken(request);
        if (StringUtils.isEmpty(token)) {
            token = TokenResource.COOKIE.getToken(request);
        }
        // The header is tried first, and the cookie only when the header gives an empty token.
        // Only null fails here. A header token of "" with no cookie token fails, but an empty
        // cookie token still passes.
        return token != null;
    }


}
