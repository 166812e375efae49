/*
 * Looks up the first LoginRequestInfoBean argument and returns its username; when the call had no
 * such argument the audit value is null.
 */
package com.fr.decision.webservice.bean.security.audit.convert;

import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;

/**
 * 账号密码登录的用户名
 */
public class LoginDefaultSecurityAuditConverter extends AbstractSecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        LoginRequestInfoBean bean = find(arguments, LoginRequestInfoBean.class);
        return bean == null ? null : bean.getUsername();
    }
}
