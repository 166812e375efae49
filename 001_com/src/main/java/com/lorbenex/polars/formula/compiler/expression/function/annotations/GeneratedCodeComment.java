/*
 * Carries one text attribute, empty unless set, and declares no retention or target.
 */
package com.lorbenex.polars.formula.compiler.expression.function.annotations;

public @interface GeneratedCodeComment {
    String text() default "";
}
