/*
 * Reads success from a Response result by looking at its error code.
 */
package com.fr.decision.webservice.bean.security.audit.convert.result;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.security.audit.convert.SecurityAuditConverter;
import com.fr.stable.StringUtils;

/**
 * 返回 Response 的登录是否成功: 没有抛出异常且没有错误码
 */
public class LoginFineResultSecurityAuditConverter implements SecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        if (result instanceof Response) {
            // An empty error code counts as success; any other result type, such as a thrown
            // exception, falls through to false.
            return StringUtils.isEmpty(((Response) result).getErrorCode());
        }
        return Boolean.FALSE;
    }
}
