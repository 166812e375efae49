/*
 * Lowercase Inceptor type names, shared as constants: char, varchar, varchar2, decimal.
 */
package com.fr.dp.datasource.dialect.common;

public interface InceptorTypeNames {
    String CHAR = "char";
    String VARCHAR = "varchar";
    String VARCHAR2 = "varchar2";
    String DECIMAL = "decimal";
}
