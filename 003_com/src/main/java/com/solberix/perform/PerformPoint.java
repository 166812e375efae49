/*
 * Method annotation retained at runtime so reflection can find it, carrying a stage and an info
 * string that both default to empty.
 */
package com.solberix.perform;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 性能采集断点，作为所有性能采集的依赖注解
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PerformPoint {

    String stage() default "";

    String info() default "";
}
