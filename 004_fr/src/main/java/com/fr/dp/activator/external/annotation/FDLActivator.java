/*
 * Runtime-retained annotation on types that carries a required module name, which can be read by
 * reflection.
 */
package com.fr.dp.activator.external.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FDLActivator {
    String moduleName();
}
