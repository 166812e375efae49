/*
 * Runtime annotation for a class, method or parameter whose string value names a type, such as
 * "double", "T" or "array(E)".
 */
package com.lorbenex.polars.formula.udf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 如果paramType是数组，需要表示成array(type)
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER})
public @interface PolarsType {

    String value();
}
