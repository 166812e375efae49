/*
 * Marks a dialect class, at runtime, with the executor class used to run its SQL.
 */
package com.fr.cbb.dialect.executor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为方言指定执行SQL的执行器
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DesignateExecutor {

    /**
     * Typed as any class, so the compiler does not check what type the executor is.
     */
    Class<?> value();
}
