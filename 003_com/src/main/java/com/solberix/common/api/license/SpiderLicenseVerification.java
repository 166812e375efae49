package com.solberix.common.api.license;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要校验spider引擎license的方法，
 * 除了有spider引擎的license以外还要满足引擎数量的要求。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SpiderLicenseVerification {

}
