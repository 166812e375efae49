package com.fr.decision.webservice.annotation;

import com.fr.license.function.VT4FR;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口需要授权支持的功能
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FunctionSupport {

    /**
     * @return 功能点
     */
    VT4FR function();
}
