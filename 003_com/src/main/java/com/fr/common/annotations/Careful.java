package com.fr.common.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记需要谨慎调用或修改的方法
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Careful {
}
