package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.v10.login.TokenResource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 登录状态校验
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LoginStatusChecker {

    /**
     * @return 是否必须处于登录状态
     */
    boolean required() default true;

    /**
     * @return token的来源
     */
    TokenResource tokenResource() default TokenResource.HEADER;
}
