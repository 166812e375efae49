package com.fr.security.function;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记在远程求值中被禁止的公式函数; 开启远程求值限制时, 求值环境带有 {@link RestrictScriptKey#KEY} 标记的计算不能使用该函数
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestrictScript {
}
