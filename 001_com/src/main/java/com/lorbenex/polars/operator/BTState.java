/*
 * Marker annotation for fields, kept at runtime so reflection can find the fields it marks.
 */
package com.lorbenex.polars.operator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BTState {
}
