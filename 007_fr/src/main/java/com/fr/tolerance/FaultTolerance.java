package com.fr.tolerance;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标出需要容错处理的方法, 由 {@link FaultToleranceInterceptor} 拦截
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FaultTolerance {

    /**
     * @return 容错场景
     */
    String scene();
}
