/*
 * Marker with no attributes that tags a type; runtime retention keeps it visible to reflection
 * while the program runs.
 */
package com.fr.dp.datasource.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Datasource {
}
