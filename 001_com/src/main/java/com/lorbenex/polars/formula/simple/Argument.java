/*
 * Runtime-retained parameter annotation that names a formula argument. Its nullable flag, true by
 * default, marks whether a null value is allowed for that argument.
 */
package com.lorbenex.polars.formula.simple;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法参数
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Argument {
    String value();

    /**
     * 是否允许为null
     */
    boolean nullable() default true;
}
