/*
 * Returns the first String argument as it is, or null when there is none; any later String
 * arguments are skipped.
 */
package com.fr.decision.webservice.bean.security.audit.convert;

/**
 * 以字符串参数传入的用户名(第一个字符串参数)
 */
public class LoginUsernameSecurityAuditConverter extends AbstractSecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        return find(arguments, String.class);
    }
}
