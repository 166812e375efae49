/*
 * Contract for supplying a dialect's default validation query text.
 */
package com.fr.cbb.dialect.impl.defaultvalidation;

/**
 * 默认校验语句
 */
public interface DefaultValidationQueryTemplate {

    String getDefaultValidationQuery();
}
