package com.fr.dp.datasource.di.rdbms.read.util;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.DIConstant;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Job-level checks and completion of an RDBMS reader configuration, before it is split.
 * <p>
 * The query lives under connection[0].queryConfig. Its contentType tells how to read: SQL (the
 * "sql" entry), PROCEDURE, or TABLE ("table", already quoted, and an optional "where"). For
 * TABLE the query text is built here and stored as "querySql", which the SQL executor of the
 * task runs.
 */
public final class OriginalConfPretreatmentUtil {

    static final String CONTENT_TYPE = "contentType";
    static final String TABLE_CONTENT = "TABLE";
    static final String QUERY_SQL = "querySql";
    static final String WHERE = "where";

    private OriginalConfPretreatmentUtil() {
    }

    public static void doPretreatment(Configuration originalConfig, RdbmsDatasource datasource) {
        String connName = originalConfig.getString(DIConstant.FR_CONNECTION_NAME);
        if (StringUtils.isEmpty(connName)) {
            throw FineDPException.asException(DBErrorCode.REQUIRED_VALUE, "connName is required.");
        }
        Map<String, Object> queryConfig = getQueryConfig(originalConfig);
        boolean tableMode = isTableMode(queryConfig);
        if (tableMode) {
            String table = (String) queryConfig.get(DIConstant.TABLE);
            if (StringUtils.isEmpty(table)) {
                throw FineDPException.asException(DBErrorCode.REQUIRED_VALUE, "table is required.");
            }
            queryConfig.put(QUERY_SQL, buildQuerySql(table, (String) queryConfig.get(WHERE)));
            originalConfig.set(DIConstant.TABLE, table);
        }
        if (queryConfig.get("connectionName") == null) {
            queryConfig.put("connectionName", connName);
        }
        originalConfig.set(DIConstant.QUERY_CONFIG_PATH, queryConfig);
        originalConfig.set(DIConstant.IS_TABLE_MODE, tableMode);
    }

    /**
     * A modifiable copy of connection[0].queryConfig.
     */
    static Map<String, Object> getQueryConfig(Configuration originalConfig) {
        Map<String, Object> queryConfig = originalConfig.getMap(DIConstant.QUERY_CONFIG_PATH);
        if (queryConfig == null) {
            throw FineDPException.asException(DBErrorCode.REQUIRED_VALUE,
                    String.format("%s is required.", DIConstant.QUERY_CONFIG_PATH));
        }
        return new HashMap<>(queryConfig);
    }

    static boolean isTableMode(Map<String, Object> queryConfig) {
        return TABLE_CONTENT.equals(queryConfig.get(CONTENT_TYPE));
    }

    /**
     * "select * from t", plus " where (cond)" when a condition is given. The table is used as
     * given (already quoted).
     */
    static String buildQuerySql(String table, String where) {
        if (StringUtils.isEmpty(where) || StringUtils.isEmpty(where.trim())) {
            return String.format(DIConstant.QUERY_SQL_TEMPLATE_WITHOUT_WHERE, "*", table).trim();
        }
        return String.format(DIConstant.QUERY_SQL_TEMPLATE, "*", table, where);
    }
}
