package com.fr.dp.auth.aspect.annotation;

import com.fr.dp.util.DPConstants;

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
public @interface GlobalAuthorityEntry {
    /**
     * Empty by default, so no argument positions are named unless the method sets them.
     */
    int[] targetIndex() default {};
    /**
     * FAIL unless the method overrides it.
     */
    DPConstants.ResponseCode errorCode() default DPConstants.ResponseCode.FAIL;
}
