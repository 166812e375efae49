package com.fr.trace;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标出需要调用链追踪的类型, 其中要追踪的方法用 {@link TraceMethod} 标出
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Trace {

    /**
     * @return 追踪所属的领域
     */
    String domain() default "";

    /**
     * @return 是否自定义追踪
     */
    boolean custom() default false;
}
