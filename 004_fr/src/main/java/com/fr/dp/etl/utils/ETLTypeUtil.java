package com.fr.dp.etl.utils;

import java.sql.Types;

/**
 * Questions about the SQL types of ETL columns.
 */
public class ETLTypeUtil {

    private ETLTypeUtil() {
    }

    /**
     * Whether a column of the java.sql.Types code holds text.
     */
    public static boolean isSqlTypeRepresentString(int sqlType) {
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return true;
            default:
                return false;
        }
    }
}
