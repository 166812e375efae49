/*
 * Looks up the first ThirdAuthInfoBean argument and returns its username, giving null when none
 * was passed; the call result plays no part.
 */
package com.fr.decision.webservice.bean.security.audit.convert;

import com.fr.decision.webservice.bean.authentication.ThirdAuthInfoBean;

/**
 * 第三方认证登录的用户名
 */
public class LoginThirdAuthSecurityAuditConverter extends AbstractSecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        ThirdAuthInfoBean bean = find(arguments, ThirdAuthInfoBean.class);
        return bean == null ? null : bean.getUsername();
    }
}
