package com.fr.decision.webservice.bean.security.audit.convert;

/**
 * 跨域登出用户的用户名, 取自请求中的登录信息
 */
public class LogoutCrossSecurityAuditConverter extends LogoutSecurityAuditConverter {
}
