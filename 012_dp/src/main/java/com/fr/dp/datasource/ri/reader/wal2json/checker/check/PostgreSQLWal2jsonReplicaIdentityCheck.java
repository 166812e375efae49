/*
 * Checks the replica identity of the source tables selected for the pipeline. doCheck quotes the
 * distinct schema names into one catalog query over pg_class and pg_namespace. It scans the rows,
 * matches each one against the selected tables, and collects those whose identity is not full. If
 * any are collected, it returns NOT_PASS with the sorted table names plus one ALTER TABLE ...
 * REPLICA IDENTITY FULL statement per table; otherwise it passes.
 */
package com.fr.dp.datasource.ri.reader.wal2json.checker.check;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.CollectorUtils;
import com.fr.json.JSONArray;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PostgreSQLWal2jsonReplicaIdentityCheck extends AbstractConnectionCheckExecutor {

    /**
     * Lists every ordinary table (relkind 'r') of the given schemas, with relreplident decoded to
     * a word; any other letter yields null.
     */
    private static final String CHECK_REPLICA_IDENTITY_SQL_TEMPLATE = "SELECT pn.nspname AS schema_name,\n" +
            "       pc.relname AS table_name,\n" +
            "       CASE pc.relreplident\n" +
            "           WHEN 'd' THEN 'default'\n" +
            "           WHEN 'n' THEN 'nothing'\n" +
            "           WHEN 'f' THEN 'full'\n" +
            "           WHEN 'i' THEN 'index'\n" +
            "           END    AS replica_identity\n" +
            "FROM pg_class pc,\n" +
            "     pg_namespace pn\n" +
            "WHERE pn.oid = pc.relnamespace\n" +
            "  AND pn.nspname IN (%s)\n" +
            "  AND relkind = 'r'";

    private static final String ALTER_REPLICATE_IDENTITY_SQL_TEMPLATE = "ALTER TABLE %s REPLICA IDENTITY FULL;";

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        // Only the keys, the selected tables, are read by this check; the column arrays are not
        // used here.
        Map<DBTable, JSONArray> sourceTableAndColumns = parameter.getSourceTableAndColumns();
        List<DBTable> replicaIdentityNotFullTables;
        // 单引号需转义, 避免拼接出错误的SQL
        String schemaNames = sourceTableAndColumns.keySet().stream().map(DBTable::getSchemaName).distinct().map(s -> "'" + String.valueOf(s).replace("'", "''") + "'").collect(Collectors.joining(", "));
        // Example: schemas public and o'x give the IN list 'public', 'o''x', so one query covers
        // all schemas.
        String sql = String.format(CHECK_REPLICA_IDENTITY_SQL_TEMPLATE, schemaNames);

        // Used only as a lookup set of the selected tables; matching relies on DBTable equality
        // between a selected table and one built by ofSchemaTable from a catalog row.
        Map<DBTable, Boolean> resultMap = sourceTableAndColumns.keySet().stream().distinct().collect(Collectors.toMap(t -> t, t -> false));
        // Tables not yet seen in the result; this lets the scan stop early.
        Set<DBTable> remainingTables = new HashSet<>(resultMap.keySet());
        IndependentExecutor executor = parameter.getExecutor();
        replicaIdentityNotFullTables = executor.queryResult(sql, resultSet -> {
            try {
                List<DBTable> list = new ArrayList<>(remainingTables.size());
                while (resultSet.next()) {
                    String schemaName = resultSet.getString("schema_name");
                    String tableName = resultSet.getString("table_name");
                    String replicaIdentity = resultSet.getString("replica_identity");
                    DBTable table = DBTable.ofSchemaTable(schemaName, tableName);
                    // The query returns all tables of the schemas, so rows for unselected tables
                    // are skipped.
                    if (resultMap.containsKey(table)) {
                        // Default, nothing, index and null identities all count as not full.
                        if (!"full".equals(replicaIdentity)) {
                            list.add(table);
                        }
                        remainingTables.remove(table);
                    }
                    // Stops once every selected table is matched; a selected table absent from the
                    // catalog is never matched or reported, and the loop then reads to the end.
                    if (remainingTables.isEmpty()) {
                        break;
                    }
                }
                return list;
            } catch (Throwable e) {
                // Rethrows the JDBC exception unchanged, since the lambda cannot declare checked
                // exceptions.
                throw sneakyThrow(e);
            }
        }, true);

        if (!replicaIdentityNotFullTables.isEmpty()) {
            // Sorting makes the message order independent of catalog row order.
            replicaIdentityNotFullTables.sort(Comparator.comparing(DBTable::getSchemaName)
                    .thenComparing(DBTable::getTableName));
            String errorMessage = String.format(
                    InterProviderFactory.getProvider().getLocText("Dec-Fdl_FDL_Pipeline_PostgreSQL_Wal2json_Table_Replica_Identity_Not_Full"),
                    replicaIdentityNotFullTables.stream().map(DBTable::getFullName).collect(CollectorUtils.JOIN_BY_NEW_LINE_WITH_PREFIX_NEW_LINE_COLLECTOR));
            // Example: table s.t becomes ALTER TABLE "s"."t" REPLICA IDENTITY FULL; with one
            // statement per line.
            String alterReplicaIdentityTips = String.format(InterProviderFactory.getProvider().getLocText("Dec-Fdl_FDL_Pipeline_PostgreSQL_Wal2json_Alter_Table_Replica_Identity_Tips"),
                    replicaIdentityNotFullTables.stream().map(t -> String.format("\"%s\".\"%s\"", t.getSchemaName(), t.getTableName()))
                            .map(t -> String.format(ALTER_REPLICATE_IDENTITY_SQL_TEMPLATE, t))
                            .collect(CollectorUtils.JOIN_BY_NEW_LINE_WITH_PREFIX_NEW_LINE_COLLECTOR));


            ConnectionCheckExecutorResult connectionCheckExecutorResult = new ConnectionCheckExecutorResult();
            connectionCheckExecutorResult.setMessage(errorMessage + "\n" + alterReplicaIdentityTips);
            connectionCheckExecutorResult.setResult(ConnectionCheckResultStatus.NOT_PASS);
            return connectionCheckExecutorResult;
        }
        return ConnectionCheckExecutorResult.createPassResult();
    }


    @Override
    public String getCheckIdentifier() {
        return "POSTGRESQL_WAL2JSON_REPLICA_IDENTITY_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_PostgreSQL_Wal2json_Replica_Identity_Check";
    }

    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.BACKEND);
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
}
