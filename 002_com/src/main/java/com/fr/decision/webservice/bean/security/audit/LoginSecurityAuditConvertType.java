package com.fr.decision.webservice.bean.security.audit;

/**
 * 登录审计信息的取值时机
 */
public enum LoginSecurityAuditConvertType {

    /**
     * 方法执行前, 从参数取值
     */
    BeforeInvoke,

    /**
     * 方法执行后, 可以同时用到参数和结果
     */
    AfterInvoke
}
