/*
 * Shared lookup for the converters that read call arguments: scanning in order, the first argument
 * of the wanted type wins, and null elements never match because isInstance rejects null.
 */
package com.fr.decision.webservice.bean.security.audit.convert;

/**
 * 按类型在参数中查找取值对象
 */
public abstract class AbstractSecurityAuditConverter implements SecurityAuditConverter {

    /**
     * @return 第一个该类型的参数, 没有时为null
     */
    protected static <T> T find(Object[] arguments, Class<T> type) {
        if (arguments != null) {
            for (Object argument : arguments) {
                if (type.isInstance(argument)) {
                    return type.cast(argument);
                }
            }
        }
        return null;
    }
}
