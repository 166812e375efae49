/*
 * Read at runtime by ConfigContext.bind, which uses value as the property of a Conf field that has
 * none yet. The other members are display metadata, defaulting to empty keys, HIDE and no restart.
 */
package com.fr.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置项在存储中的名称，缺省时使用字段名
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Identifier {

    String value();

    /**
     * @return 配置项显示名的国际化键
     */
    String name() default "";

    /**
     * @return 配置项说明的国际化键
     */
    String description() default "";

    /**
     * @return 配置项在界面上是否显示
     */
    Status status() default Status.HIDE;

    /**
     * @return 修改后是否需要重启才生效
     */
    boolean restart() default false;
}
