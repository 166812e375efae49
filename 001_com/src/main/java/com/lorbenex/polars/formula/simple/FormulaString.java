/*
 * Runtime-retained method annotation that holds the formula expression text, such as "arg1 *
 * arg2", which the annotated method evaluates.
 */
package com.lorbenex.polars.formula.simple;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法对应的公式表达式
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FormulaString {
    String value();
}
