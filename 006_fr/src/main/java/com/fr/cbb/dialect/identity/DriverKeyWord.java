/*
 * Marks a dialect class, at runtime, with keywords to match against a driver class name.
 */
package com.fr.cbb.dialect.identity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 驱动类名中含有这些关键字时使用该方言
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DriverKeyWord {

    /**
     * A dialect can list several keywords, such as "ucanaccess" and "odbc" for Access.
     */
    String[] value();
}
