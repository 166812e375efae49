/*
 * Marks a method for timed logging; the aspect reads thresholdMills, level, operation, useSpringEl
 * and estimateCost once the method returns.
 */
package com.solberix.aspect.duration;

import com.fr.log.LogLevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DurationLogging {
    long thresholdMills() default 0L;

    LogLevel level() default LogLevel.INFO;

    String operation() default "";

    boolean useSpringEl() default true;

    String estimateCost() default "";
}
