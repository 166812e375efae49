/*
 * Kinds of insecure element, used to pick element classes and to filter lists.
 */
package com.fr.cbb.dialect.security;

/**
 * 不安全元素的种类
 */
public enum InsecurityElementType {
    URL_PARAMETER,
    SQL_KEYWORD,
    SQL_FUNCTION
}
