/*
 * Runtime-retained marker for methods, with an optional free-text detail that defaults to empty.
 */
package com.lorbenex.polars.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EnvChecker {
	String detail() default "";
}
