/*
 * Marks a type at runtime with a list of database names and a list of display names; both must be
 * given, since neither attribute has a default.
 */
package com.fr.dp.datasource.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CommonDb {
    /**
     * 存储多个数据库名
     */
    String[] dbNames();

    /**
     * 存储表结构数的 第一层菜单展示名称  比如 数据库
     */
    String[] dbShowNames();

}
