/*
 * Resolves the name of the user logging out by passing the first HttpServletRequest argument to
 * the login service obtained through DecisionServiceManager.
 */
package com.fr.decision.webservice.bean.security.audit.convert;

import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.login.DecisionLoginServiceProvider;

import javax.servlet.http.HttpServletRequest;

/**
 * 登出用户的用户名, 取自请求中的登录信息
 */
public class LogoutSecurityAuditConverter extends AbstractSecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        HttpServletRequest request = find(arguments, HttpServletRequest.class);
        if (request == null) {
            return null;
        }
        // Any exception from the service lookup or the name lookup is caught and mapped to null,
        // so a failed lookup yields no name instead of an exception from the converter.
        try {
            return DecisionServiceManager.getInstance().getService(DecisionLoginServiceProvider.class).getUserNameFromRequest(request);
        } catch (Exception e) {
            return null;
        }
    }
}
