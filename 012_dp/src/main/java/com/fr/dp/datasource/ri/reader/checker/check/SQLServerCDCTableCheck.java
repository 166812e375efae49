/*
 * Runs one catalog query for the names of the CDC-enabled tables and turns each into a lowercase
 * "schema.table" key. It then looks up the same kind of key for each selected source table in that
 * set. Tables whose keys are missing are listed by full name, comma separated, in a localized
 * NOT_PASS message that comes with a reference link. When none are missing, the check passes.
 * Nothing is queried when no source tables are given.
 */
package com.fr.dp.datasource.ri.reader.checker.check;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Passes only when change data capture is enabled for every selected source table
 * (sys.tables.is_tracked_by_cdc). Without selected tables there is nothing to check and it
 * passes. Names are compared ignoring case, as SQL Server does by default.
 */
public class SQLServerCDCTableCheck extends AbstractConnectionCheckExecutor {

    /**
     * NOLOCK reads the catalog without waiting on locks held by concurrent changes. The column
     * aliases must match the names the row mapper below reads.
     */
    private static final String TRACKED_TABLES_SQL = "SELECT SCHEMA_NAME(schema_id) AS schema_name, name AS table_name\n"
            + "FROM sys.tables WITH (NOLOCK)\n"
            + "WHERE is_tracked_by_cdc = 1";

    @Override
    public String getCheckIdentifier() {
        return "SQLSERVER_CDC_TABLE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_SQLServer_CDC_Table_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        Map<DBTable, ?> sourceTables = parameter.getSourceTableAndColumns();
        // Returning here means no query is run and no executor is built when nothing is selected.
        if (sourceTables == null || sourceTables.isEmpty()) {
            result.setResult(ConnectionCheckResultStatus.PASS);
            return result;
        }
        IndependentExecutor executor = new IndependentExecutor(parameter.getConnectionName());
        // The mapper reads every row into a set, so a table that appears twice collapses to one
        // key.
        Set<String> trackedTables = executor.queryResult(TRACKED_TABLES_SQL, rs -> {
            Set<String> names = new HashSet<>();
            while (rs.next()) {
                names.add(key(rs.getString("schema_name"), rs.getString("table_name")));
            }
            return names;
        }, true);
        // The listed names follow the iteration order of the source-table map's keys.
        List<String> notTracked = sourceTables.keySet().stream()
                .filter(table -> !trackedTables.contains(key(table.getSchemaName(), table.getTableName())))
                .map(DBTable::getFullName)
                .collect(Collectors.toList());
        if (notTracked.isEmpty()) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_SQLServer_CDC_Table_Not_Enable",
                    String.join(", ", notTracked)));
            result.setReferenceLink("https://docs.vendor.example/doc-view-99.html");
        }
        return result;
    }

    /**
     * Null parts become empty strings so a key is still formed, e.g. (null, "Orders") gives
     * ".orders". Locale.ROOT keeps the lowercasing independent of the JVM's default locale, such
     * as the Turkish dotless i.
     */
    private static String key(String schema, String table) {
        return (schema == null ? "" : schema.toLowerCase(Locale.ROOT)) + "." + (table == null ? "" : table.toLowerCase(Locale.ROOT));
    }
}
