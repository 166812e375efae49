/*
 * Runtime-visible annotation that tags a method or type with a DateFunctionType.
 */
package com.lorbenex.polars.formula.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DateFunction {
    DateFunctionType type();
}
