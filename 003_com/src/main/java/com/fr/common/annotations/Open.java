package com.fr.common.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记对外开放、可供插件使用的接口，需保持兼容
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Open {
}
