/*
 * Any result that is not a Throwable counts as success: null from a void call gives true, a thrown
 * exception gives false.
 */
package com.fr.decision.webservice.bean.security.audit.convert.result;

import com.fr.decision.webservice.bean.security.audit.convert.SecurityAuditConverter;

/**
 * 无返回值的调用是否成功: 没有抛出异常即成功
 */
public class LoginVoidResultSecurityAuditConverter implements SecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        return !(result instanceof Throwable);
    }
}
