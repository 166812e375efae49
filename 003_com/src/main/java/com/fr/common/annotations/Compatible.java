/*
 * Annotation with CLASS retention: it is kept in class files but cannot be read by reflection at
 * run time. type lists the compatibility kinds.
 */
package com.fr.common.annotations;

import com.fr.common.annotations.constant.CompatibleType;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记为兼容旧数据而保留的类型
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Compatible {

    CompatibleType[] type();
}
