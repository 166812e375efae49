/*
 * Runtime-retained marker that ties a class or method to the StdFunction constant it implements,
 * as NVL does with StdFunction.NVL.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface StandardFunction {
    StdFunction value();
}
