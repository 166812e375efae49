package com.fr.startup.web.hidden;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 返回值按 JSON 写出, 其中给定类型对象的密码类属性被隐去
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsonHiddenResponseBody {

    /**
     * @return 需要隐去密码类属性的类型
     */
    Class<?>[] value();
}
