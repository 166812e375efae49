package com.fr.decision.webservice.bean.security.audit.convert;

/**
 * 从一次登录、登出调用中取出一项审计信息
 */
public interface SecurityAuditConverter {

    /**
     * @param arguments 方法参数
     * @param result    方法的返回值; 方法抛出异常时为该异常; 执行前取值时为null
     * @return 审计信息, 取不到时为null
     */
    Object convert(Object[] arguments, Object result);
}
