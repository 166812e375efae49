package com.solberix.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记是否受限，受限功能独立封装并在页面提示用户，其余仍然能使用
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Restriction {
	/**
	 * 相关类型，类型定义见RestrictionConstants.java
	 */
	int type() default RestrictionConstants.NONE;
	
	/**
	 * 子类型，子类型定义见RestrictionConstants.java
	 */
	int subType() default RestrictionConstants.NONE;
}
