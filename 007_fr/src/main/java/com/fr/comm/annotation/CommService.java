/*
 * A runtime-visible type annotation whose value names the service; CommServer uses it to choose
 * and name service interfaces.
 */
package com.fr.comm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可远程调用的服务接口，值为服务名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommService {

    String value();
}
