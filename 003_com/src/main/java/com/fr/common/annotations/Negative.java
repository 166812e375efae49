package com.fr.common.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记计划移除的代码
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Negative {

    /**
     * 计划移除的日期
     */
    String until();
}
