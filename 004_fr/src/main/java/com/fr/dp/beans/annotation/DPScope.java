/*
 * Runtime class annotation read by DPBeanScanner: absent or SINGLETON gives a singleton
 * definition, PROTOTYPE a prototype one, and any other value none.
 */
package com.fr.dp.beans.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DPScope {
    String SINGLETON = "singleton";
    String PROTOTYPE = "prototype";

    String value() default SINGLETON;
}
