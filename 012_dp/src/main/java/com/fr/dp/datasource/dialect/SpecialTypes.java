package com.fr.dp.datasource.dialect;

import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Vendor-specific JDBC type codes and the standard java.sql.Types code each one is handled as.
 */
public final class SpecialTypes {

    /**
     * Oracle TIMESTAMP WITH TIME ZONE.
     */
    public static final int ORACLE_TIMESTAMPTZ = -101;
    /**
     * Oracle TIMESTAMP WITH LOCAL TIME ZONE.
     */
    public static final int ORACLE_TIMESTAMPLTZ = -102;
    /**
     * Oracle BINARY_FLOAT.
     */
    public static final int ORACLE_BINARY_FLOAT = 100;
    /**
     * Oracle BINARY_DOUBLE.
     */
    public static final int ORACLE_BINARY_DOUBLE = 101;
    /**
     * SQL Server datetimeoffset.
     */
    public static final int SQLSERVER_DATETIMEOFFSET = -155;
    /**
     * SQL Server datetime.
     */
    public static final int SQLSERVER_DATETIME = -151;
    /**
     * SQL Server smalldatetime.
     */
    public static final int SQLSERVER_SMALLDATETIME = -150;
    /**
     * SQL Server money.
     */
    public static final int SQLSERVER_MONEY = -148;
    /**
     * SQL Server smallmoney.
     */
    public static final int SQLSERVER_SMALLMONEY = -146;

    /**
     * Special code to the standard code it is handled as. Codes not in the map are standard.
     */
    public static final Map<Integer, Integer> SPECIAL_TYPE_TO_JDBC_TYPE;

    static {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(ORACLE_TIMESTAMPTZ, Types.TIMESTAMP_WITH_TIMEZONE);
        map.put(ORACLE_TIMESTAMPLTZ, Types.TIMESTAMP_WITH_TIMEZONE);
        map.put(ORACLE_BINARY_FLOAT, Types.FLOAT);
        map.put(ORACLE_BINARY_DOUBLE, Types.DOUBLE);
        map.put(SQLSERVER_DATETIMEOFFSET, Types.TIMESTAMP_WITH_TIMEZONE);
        map.put(SQLSERVER_DATETIME, Types.TIMESTAMP);
        map.put(SQLSERVER_SMALLDATETIME, Types.TIMESTAMP);
        map.put(SQLSERVER_MONEY, Types.DECIMAL);
        map.put(SQLSERVER_SMALLMONEY, Types.DECIMAL);
        SPECIAL_TYPE_TO_JDBC_TYPE = Collections.unmodifiableMap(map);
    }

    private SpecialTypes() {
    }
}
