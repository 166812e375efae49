/*
 * Declares a runtime-visible method annotation with one member, targetIndex, an int array
 * defaulting to empty and carrying no error code.
 */
package com.fr.dp.auth.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PipelineAuthorityEntry {
    int[] targetIndex() default {};
}
