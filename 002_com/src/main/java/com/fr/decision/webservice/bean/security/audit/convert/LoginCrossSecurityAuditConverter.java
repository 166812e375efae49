/*
 * Returns the Referer header of the first HttpServletRequest argument, which is itself null when
 * the header is absent; with no request argument it returns null.
 */
package com.fr.decision.webservice.bean.security.audit.convert;

import javax.servlet.http.HttpServletRequest;

/**
 * 跨域登录的来源页面
 */
public class LoginCrossSecurityAuditConverter extends AbstractSecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        HttpServletRequest request = find(arguments, HttpServletRequest.class);
        return request == null ? null : request.getHeader("Referer");
    }
}
