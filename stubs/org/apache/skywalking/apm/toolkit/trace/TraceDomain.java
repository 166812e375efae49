/*
 * Stand-in for org.apache.skywalking.apm.toolkit.trace.TraceDomain, an annotation that no apm-toolkit-trace
 * release has (checked 6.6, 8.5, 8.16, 9.5). It names the domain (for example "CONNECTOR") that the traced
 * methods of a class belong to.
 */
package org.apache.skywalking.apm.toolkit.trace;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TraceDomain {

    String value();
}
