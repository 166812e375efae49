/*
 * Decides success only from a String result.
 */
package com.fr.decision.webservice.bean.security.audit.convert.result;

import com.fr.decision.webservice.bean.security.audit.convert.SecurityAuditConverter;

/**
 * 跨域登录、登出是否成功: 没有抛出异常且回调内容中的状态不是失败
 */
public class LoginCrossResultSecurityAuditConverter implements SecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        if (result instanceof String) {
            // Spaces are removed first, so {"status" : "fail"} still matches as a failure; a
            // thrown exception or any other non-String result falls through to false.
            return !((String) result).replace(" ", "").contains("\"status\":\"fail\"");
        }
        return Boolean.FALSE;
    }
}
