/*
 * Records the client ip of the first HttpServletRequest argument as computed by
 * NetworkUtil.getIpAddr; without a request argument it returns null, and the result is not read.
 */
package com.fr.decision.webservice.bean.security.audit.convert.extra;

import com.fr.decision.webservice.bean.security.audit.convert.AbstractSecurityAuditConverter;
import com.fr.platform.scaffold.utils.NetworkUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求来源的ip
 */
public class LoginRequestSecurityAuditConverter extends AbstractSecurityAuditConverter {

    @Override
    public Object convert(Object[] arguments, Object result) {
        HttpServletRequest request = find(arguments, HttpServletRequest.class);
        return request == null ? null : NetworkUtil.getIpAddr(request);
    }
}
