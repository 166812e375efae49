/*
 * Turns a loosely typed configuration map into a database executor, chosen by its "contentType"
 * entry. SQL and TABLE entries both become a SqlExecutor, built from the "sql" and "querySql"
 * keys. PROCEDURE entries pair the "params" names with "paramValues" by position, then build a
 * query or a cursor procedure executor depending on "resultType". Any other content type,
 * including a missing one, yields null, so callers must check the result.
 */
package com.fr.dp.datasource.executor.utils;

import com.fr.dp.config.domain.entities.bean.ProcedureParamBean;
import com.fr.dp.datasource.executor.DataBaseExecutor;
import com.fr.dp.datasource.executor.ProcedureCursorExecutor;
import com.fr.dp.datasource.executor.ProcedureQueryExecutor;
import com.fr.dp.datasource.executor.SqlExecutor;
import com.fr.dp.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExecutorCreateUtils {
    public static DataBaseExecutor mapConfig2Executor(final Map<String, Object> config) {
        String connectionName = (String) config.get("connectionName");
        String contentType = (String) config.get("contentType");
        if ("SQL".equals(contentType)) {
            return new SqlExecutor(connectionName, (String) config.get("sql"));
        } else if ("PROCEDURE".equals(contentType)) {
            String database = (String) config.get("database");
            String schema = (String) config.get("schema");
            String procedureName = (String) config.get("procedureName");
            String resultType = (String) config.get("resultType");
            // These are unchecked casts, so a list holding non-string elements fails only later,
            // when an element is used as a String.
            List<String> params = (List<String>) config.get("params");
            List<String> paramValues = (List<String>) config.get("paramValues");
            List<ProcedureParamBean> procedureParamBeans = new ArrayList<>();
            if (CollectionUtil.isNotEmpty(params)) {
                for (int i = 0; i < params.size(); i++) {
                    // Names and values are paired by index, so paramValues needs at least as many
                    // entries as params or get(i) throws; for example params [a, b] with values
                    // [1, 2] gives the beans (a, 1) and (b, 2).
                    procedureParamBeans.add(ProcedureParamBean.of(params.get(i), paramValues.get(i)));
                }
            }
            // Only the exact string "query" selects the query executor; any other resultType,
            // including null, falls through to the cursor executor.
            if ("query".equals(resultType)) {
                // "queryIndex" must be an Integer or null, otherwise the cast throws
                // ClassCastException.
                return new ProcedureQueryExecutor(
                        connectionName,
                        database,
                        schema,
                        procedureName,
                        procedureParamBeans,
                        (Integer) config.get("queryIndex")
                );
            } else {
                return new ProcedureCursorExecutor(
                        connectionName,
                        database,
                        schema,
                        procedureName,
                        procedureParamBeans,
                        (String) config.get("cursor")
                );
            }
        } else if ("TABLE".equals(contentType)) {
            return new SqlExecutor(connectionName, (String) config.get("querySql"));
        }
        // Reached for an unknown or absent contentType.
        return null;
    }
}
