/*
 * Blocks requests when the deployment is independent: preHandle then sets a 403 status and returns
 * false so the handler never runs. Otherwise it passes the request on unchanged.
 */
package com.fr.dp.interceptor;

import com.fr.dp.util.DeployUtil;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DPForbiddenInterceptor extends HandlerInterceptorAdapter {
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        if (DeployUtil.isIndependence()) {
            response.setStatus(HttpStatus.FORBIDDEN.value());
        }
        return !DeployUtil.isIndependence();
    }
}
