package com.fr.dp.auth.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @return targetIndex stands for the id of intercepted message contains in which index. You have to determine the index
 * in services and decide the index you want related auth filter work
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DataServiceAppAuthorityEntry {
    /**
     * Empty by default; each annotated method sets it to name the argument positions it wants
     * checked.
     */
    int[] targetIndex() default {};
}
