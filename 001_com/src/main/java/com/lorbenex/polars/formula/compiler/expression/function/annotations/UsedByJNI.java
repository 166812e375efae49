/*
 * Marker annotation with no members, allowed only on methods and types.
 */
package com.lorbenex.polars.formula.compiler.expression.function.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
public @interface UsedByJNI {
}
