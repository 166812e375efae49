/*
 * Marks a dialect class, at runtime, with the database product names it serves, whatever the
 * version.
 */
package com.fr.cbb.dialect.identity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库产品名为这些值时使用该方言，与版本无关
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VersionInsensitive {

    /**
     * Holds one or more product names taken from DatabaseNameConstants.
     */
    String[] value();
}
