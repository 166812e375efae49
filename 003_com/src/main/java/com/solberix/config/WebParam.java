/*
 * Marks a field with parent and current group names and x, y values, kept for reading by
 * reflection at runtime.
 */
package com.solberix.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WebParam {
    String parentGroup() default "";
    String currentGroup() default "";
    int x() default 0;
    int y() default 0;
}
