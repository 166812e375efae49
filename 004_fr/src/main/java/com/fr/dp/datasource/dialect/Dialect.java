package com.fr.dp.datasource.dialect;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a DPDialect class; dsType is the datasource class whose connections use it. The datasource
 * container groups the dialects by it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Dialect {

    Class<?> dsType();
}
