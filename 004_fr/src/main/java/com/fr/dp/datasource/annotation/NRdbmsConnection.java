/*
 * Tags a type with a required dsType string; runtime retention makes the attribute readable
 * through reflection on the class.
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
public @interface NRdbmsConnection {
    String dsType();
}
