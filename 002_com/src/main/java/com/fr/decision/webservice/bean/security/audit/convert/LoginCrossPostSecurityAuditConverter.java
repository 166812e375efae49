/*
 * Returns the username of the first LoginBasicBean argument, or null if none is present; only the
 * arguments are read, not the result.
 */
package com.fr.decision.webservice.bean.security.audit.convert;

import com.fr.decision.webservice.bean.user.LoginBasicBean;

/**
 * 跨域登录(请求体)的用户名
 */
public class LoginCrossPostSecurityAuditConverter extends AbstractSecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        LoginBasicBean bean = find(arguments, LoginBasicBean.class);
        return bean == null ? null : bean.getUsername();
    }
}
