/*
 * Stand-in for org.apache.skywalking.apm.toolkit.trace.Trace of apm-toolkit-trace 8.16.0. It replaces the
 * jar's annotation (project sources come first) because the code sets ignorable, which no released toolkit
 * has. The jar's member operationName and its target and retention are kept.
 */
package org.apache.skywalking.apm.toolkit.trace;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Trace {

    /**
     * The span's operation name; empty for the method's name.
     */
    String operationName() default "";

    /**
     * Whether the span may be left out of a trace.
     */
    boolean ignorable() default true;
}
