/*
 * Runtime annotation for a class or method whose single member is a nested PolarsType annotation
 * carrying the result type.
 */
package com.lorbenex.polars.formula.udf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记返回值
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ResultHolder {

    PolarsType value();
}
