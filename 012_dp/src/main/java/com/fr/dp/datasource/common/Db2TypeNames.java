/*
 * Upper-case DB2 type names, grouped by the existing comments into character, double-byte, binary
 * and decimal types; OracleTypeNames uses lower case instead.
 */
package com.fr.dp.datasource.common;

public interface Db2TypeNames {
    //字符串
    String CHAR = "CHAR";
    String CHARACTER = "CHARACTER";
    String VARCHAR = "VARCHAR";
    String CLOB = "CLOB";
    //采用双字节编码
    String GRAPHIC = "GRAPHIC";
    String VARGRAPHIC = "VARGRAPHIC";
    String DBCLOB = "DBCLOB";
    //二进制数据
    String BINARY = "BINARY";
    String VARBINARY = "VARBINARY";
    String BLOB = "BLOB";
    //小数
    String DECIMAL = "DECIMAL";
    String NUMERIC = "NUMERIC";
}
