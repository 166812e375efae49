/*
 * Marks a method for login security auditing; its array lists the items, each resolved by its own
 * converter.
 */
package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 需要记录登录安全审计的接口, 列出审计记录的各项信息
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SecurityAuditLoginLogger {

    LoginSecurityAuditChecker[] value();
}
