package com.fr.decision.webservice.v10.login.validity.annotation;

import com.fr.decision.webservice.v10.login.validity.convert.DefaultLoginValidityConverter;
import com.fr.decision.webservice.v10.login.validity.convert.LoginValidityConverter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注登录方法中携带登录有效期的参数, 供有效期校验使用
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LoginValidityChecker {

    /**
     * @return 从参数取出有效期的转换器
     */
    Class<? extends LoginValidityConverter> convert() default DefaultLoginValidityConverter.class;

    /**
     * @return 携带有效期的参数位置
     */
    int validityIndex();
}
