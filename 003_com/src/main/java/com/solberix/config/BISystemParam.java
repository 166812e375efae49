/*
 * Field annotation, kept at runtime so reflection can read it, that attaches tuning metadata to a
 * parameter: level, type, nullability, a restriction, bounds and a mode. Unless set, max and min
 * both hold Long.MIN_VALUE + 7 and mode is BOTH.
 */
package com.solberix.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BISystemParam {
    /**
     * 调优等级
     */
    BISystemParamLevel level() default BISystemParamLevel.LOW;

    /**
     * 字段类型
     */
    String type() default "";

    /**
     * 能否为空
     */
    boolean nullable() default false;

    /**
     * 范围裁剪
     */
    Restriction restriction() default @Restriction;

    /**
     * 最大值
     */
    long max() default Long.MIN_VALUE + 7;

    /**
     * 最小值
     */
    long min() default Long.MIN_VALUE + 7;

    /**
     * 配置模式
     */
    BISystemParamMode mode() default BISystemParamMode.BOTH;
}
