/*
 * Describes one item of a login audit record: which converter produces its value, where it goes in
 * the additional info, and when it is converted.
 */
package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.bean.security.audit.LoginSecurityAuditConvertType;
import com.fr.decision.webservice.bean.security.audit.convert.SecurityAuditConverter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 登录审计记录中的一项信息: 由哪个转换器取值, 放在附加信息的哪个位置
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LoginSecurityAuditChecker {

    /**
     * Required; names the SecurityAuditConverter subclass that yields this item's value.
     */
    Class<? extends SecurityAuditConverter> convert();

    /**
     * @return 在审计附加信息中的位置
     */
    int additionInfoIndex() default 0;

    /**
     * Defaults to AfterInvoke when the annotation leaves the conversion type unset.
     */
    LoginSecurityAuditConvertType type() default LoginSecurityAuditConvertType.AfterInvoke;
}
