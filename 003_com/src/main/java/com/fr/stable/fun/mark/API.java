/*
 * Class annotation kept at runtime and inherited by subclasses, recording the API level an
 * extension implementation targets.
 */
package com.fr.stable.fun.mark;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API level an extension implementation was written for.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface API {

    /**
     * Has no default, so every use must give a level.
     */
    int level();
}
