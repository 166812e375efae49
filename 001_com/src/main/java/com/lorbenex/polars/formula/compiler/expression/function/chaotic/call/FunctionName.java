/*
 * Runtime-visible annotation giving one or more formula names to a function class or method, plus
 * an isStatic flag.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FunctionName {
    String[] value();

    boolean isStatic() default false;
}
