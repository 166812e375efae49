/*
 * Marks factory classes as wrapper layers; runtime retention lets the manager detect them through
 * isAnnotationPresent.
 */
package com.lorbenex.polars.execution.wrapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FactoryWrapper {
}
