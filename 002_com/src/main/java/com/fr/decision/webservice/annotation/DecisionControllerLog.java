package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口操作日志
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DecisionControllerLog {

    /**
     * @return 日志类型
     */
    String type() default "";

    /**
     * @return 操作项
     */
    String item() default "";

    /**
     * @return 操作资源
     */
    String resource() default "";

    /**
     * @return 操作
     */
    String operate() default "";
}
