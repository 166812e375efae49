package com.fr.dp.formula.check.strategy.annotation;

import com.fr.third.springframework.context.annotation.Lazy;
import com.fr.third.springframework.stereotype.Component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 注解 【函数入参出参类型判断策略】
 *
 */
@Component
@Lazy(false)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckStrategy {
}
