/*
 * Lower-case Oracle type names, grouped by the existing comments. Most of them equal keys declared
 * in OracleMappingFields and so resolve through its getField.
 */
package com.fr.dp.datasource.common;

public class OracleTypeNames {
    // float
    public static final String BINARY_DOUBLE = "binary_double";
    public static final String BINARY_FLOAT = "binary_float";

    // large objects
    public static final String BLOB = "blob";
    public static final String CLOB = "clob";
    public static final String NCLOB = "nclob";

    // chars
    public static final String CHAR = "char";
    public static final String NCHAR = "nchar";

    // date
    public static final String DATE = "date";
    public static final String TIMESTAMP = "timestamp";
    public static final String TIMESTAMP_WITH_TIME_ZONE = "timestamp with time zone";
    public static final String TIMESTAMP_WITH_LOCAL_TIME_ZONE = "timestamp with local time zone";

    // exact
    public static final String NUMBER = "number";

    // binary with len cls
    public static final String VARBINARY = "varbinary";
    public static final String RAW = "raw";
    /**
     * The inner space is part of the value and matches the long raw key in OracleMappingFields
     * exactly.
     */
    public static final String LONG_RAW = "long raw";

    // chars with len cls
    public static final String VARCHAR2 = "varchar2";
    public static final String NVARCHAR2 = "nvarchar2";
}
