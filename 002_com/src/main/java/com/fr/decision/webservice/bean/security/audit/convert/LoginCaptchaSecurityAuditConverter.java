/*
 * Finds the first LoginCaptchaBean among the arguments and returns its token, or null when no such
 * argument was passed; the result value plays no part.
 */
package com.fr.decision.webservice.bean.security.audit.convert;

import com.fr.decision.webservice.bean.authentication.LoginCaptchaBean;

/**
 * 验证码登录时用户名所在的验证码token
 */
public class LoginCaptchaSecurityAuditConverter extends AbstractSecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        LoginCaptchaBean bean = find(arguments, LoginCaptchaBean.class);
        return bean == null ? null : bean.getToken();
    }
}
