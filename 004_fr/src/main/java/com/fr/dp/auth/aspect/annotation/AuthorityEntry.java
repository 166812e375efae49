package com.fr.dp.auth.aspect.annotation;

import com.fr.dp.util.DPConstants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @return targetIndex stands for the id of intercepted message contains in which index. You have to determine the index
 * in services and decide the index you want related auth filter work.
 * @return errorCode stands for the error you want to write in response.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AuthorityEntry {
    /**
     * Kept at runtime so the values can be read by reflection from the intercepted method.
     */
    String serviceName() default "";
    /**
     * Empty by default, so each annotated method has to list its own argument positions.
     */
    int[] targetIndex() default {};
    DPConstants.ResponseCode errorCode() default DPConstants.ResponseCode.FAIL;
}
