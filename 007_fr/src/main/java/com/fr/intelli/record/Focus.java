package com.fr.intelli.record;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注的方法被调用时记录一次功能点使用
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Focus {

    /**
     * @return 功能点id
     */
    String id();

    /**
     * @return 功能点名称
     */
    String text();

    /**
     * @return 来源
     */
    Original source() default Original.EMBED;
}
