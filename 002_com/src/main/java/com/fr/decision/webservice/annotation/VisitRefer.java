package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 访问所需的功能(模块)标识
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface VisitRefer {

    /**
     * @return 访问的功能标识
     */
    String[] refer() default {};

    /**
     * @return 是否需要校验访问权限
     */
    boolean required() default true;
}
