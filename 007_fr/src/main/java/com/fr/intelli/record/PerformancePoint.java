package com.fr.intelli.record;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注的方法是一个性能观测点，执行耗时超过阈值时记录
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PerformancePoint {

    /**
     * @return 观测点名称，空时用类名.方法名
     */
    String value() default "";

    /**
     * @return 记录的耗时阈值（毫秒），0表示都记录
     */
    long threshold() default 0;
}
