/*
 * A Spring MVC interceptor that, before a controller method runs, enforces the LoginStatusChecker
 * annotation on the method or its class. Without an annotation, or when it is not required, the
 * request passes. Otherwise an uninitialized system or an invalid login is answered through a
 * RedirectAction, and the request stops.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.interceptor.handler.redirect.RedirectAction;
import com.fr.decision.webservice.interceptor.handler.redirect.RequestInterceptorAction;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.third.springframework.web.method.HandlerMethod;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 按接口上的 LoginStatusChecker 校验登录状态
 */
public class LoginStatusCheckerInterceptor extends HandlerInterceptorAdapter {

    /**
     * One action instance serves every request.
     */
    private final RequestInterceptorAction action = new RedirectAction();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Only controller methods can carry the annotation; any other handler passes.
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        // 方法上的注解优先于类上的
        HandlerMethod method = (HandlerMethod) handler;
        LoginStatusChecker checker = method.getMethodAnnotation(LoginStatusChecker.class);
        if (checker == null) {
            checker = method.getBeanType().getAnnotation(LoginStatusChecker.class);
        }
        if (checker == null || !checker.required()) {
            return true;
        }

        // This runs before the login check. For requests the action accepts, an uninitialized
        // system is answered with the init status; other requests go on to the login check.
        if (!PlatformScaffold.getBaseConfigProvider().checkSystemInit() && action.accept(request)) {
            action.dealServerInitStatus(response);
            return false;
        }

        try {
            DecisionServiceManager.getInstance().getService(DecisionLoginServiceProvider.class).loginStatusValid(request, checker.tokenResource());
        } catch (Exception e) {
            // AJAX 与移动端请求不跳转, 异常照常抛出
            if (!action.accept(request)) {
                throw e;
            }
            // Returning false after the action has written the response keeps the handler from
            // running.
            action.dealLoginInvalidStatus(request, response, e);
            return false;
        }
        return true;
    }
}
