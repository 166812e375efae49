/*
 * Backend check that finds source Oracle tables whose table names or column names exceed 30 bytes.
 * doCheck splits the tables into batches of at most 1000 and builds one OR-joined schema and table
 * filter per batch. It runs checkTableNameLength against ALL_TABLES and checkColumnNameLength
 * against ALL_TAB_COLUMNS with that filter through an IndependentExecutor. Hits become localized
 * messages, and any message from any batch makes the result NOT_PASS; otherwise it passes.
 */
package com.fr.dp.datasource.ri.reader.logminer.checker.check;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.CollectorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.collections4.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 表名和列名长度是否超过30个字节检查
 */
public class OracleLogMinerTableAndColumnNameCheck extends AbstractConnectionCheckExecutor {

    /**
     * Oracle的IN查询语句最多支持1000个元素
     */
    private static final int MAX_ELEMENTS_OF_ORACLE_IN_CLAUSE = 1000;
    /**
     * (OWNER = 'DEMO'
     * AND TABLE_NAME IN ('ACCOUNT' ,'ALL' )
     * )
     */
    private static final String SCHEMA_AND_TABLES_CONDITION_SQL_TEMPLATE =
            "(OWNER = '%s'\n    " +
                    "AND TABLE_NAME IN (%s)\n" +
                    ")";

    /**
     * LENGTHB counts bytes, not characters, so a name made of multibyte characters can fail with
     * fewer than 30 characters; %s receives the OR-joined filter built in doCheck.
     */
    private static final String CHECK_TABLE_NAME_LENGTH_SQL_TEMPLATE =
            "SELECT OWNER, TABLE_NAME\n" +
            "FROM ALL_TABLES\n" +
            "WHERE LENGTHB(TABLE_NAME) > 30\n" +
            "AND (%s)";

    /**
     * The same byte rule applied to column names; the rows it returns are still filtered against
     * deleted columns in checkColumnNameLength.
     */
    private static final String CHECK_COLUMN_NAME_LENGTH_SQL_TEMPLATE =
            "SELECT OWNER, TABLE_NAME, COLUMN_NAME\n" +
            "FROM ALL_TAB_COLUMNS\n" +
            "WHERE LENGTHB(COLUMN_NAME) > 30\n" +
            "AND (%s)";

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        Map<DBTable, JSONArray> sourceTableAndColumns = parameter.getSourceTableAndColumns();
        Set<DBTable> dbTables = sourceTableAndColumns.keySet();

        // 分批处理检查的表，防止SQL的IN最多1000个的问题
        List<List<DBTable>> partitions = Lists.partition(new ArrayList<>(dbTables), MAX_ELEMENTS_OF_ORACLE_IN_CLAUSE);
        List<String> messageList = new ArrayList<>();
        // Lists.partition gives batches of up to 1000 tables, so 2500 tables become batches of
        // 1000, 1000 and 500, and no one schema's IN list can exceed 1000 names. With no source
        // tables there are no batches and the check passes.
        for (List<DBTable> partition : partitions) {
            // Groups the batch's table names by schema, so each schema gets a single OWNER
            // condition with one IN list.
            Map<String, List<String>> schemaTables = new HashMap<>();
            for (DBTable dbTable : partition) {
                String schemaName = dbTable.getSchemaName();
                String tableName = dbTable.getTableName();
                List<String> tableNames = schemaTables.computeIfAbsent(schemaName,
                        key -> new ArrayList<>());
                tableNames.add(tableName);
            }
            // Example: DEMO.A, DEMO.B and HR.C give (OWNER = 'DEMO' AND TABLE_NAME IN ('A','B'))
            // OR (OWNER = 'HR' AND TABLE_NAME IN ('C')), with schemas in HashMap iteration order.
            String conditionString = schemaTables.entrySet().stream()
                    .map(stringListEntry -> {
                        String schemaName = stringListEntry.getKey();
                        List<String> tableNames = stringListEntry.getValue();
                        String tableNamesString = tableNames.stream()
                                .map(tableName -> '\'' + escapeSqlLiteral(tableName) + '\'')
                                .collect(Collectors.joining(","));
                        return String.format(SCHEMA_AND_TABLES_CONDITION_SQL_TEMPLATE, escapeSqlLiteral(schemaName), tableNamesString);
                    })
                    .collect(Collectors.joining(" OR "));

            String connectionName = parameter.getConnectionName();
            // A new executor is made for each batch, and both queries of that batch share it.
            IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
            // 表名长度检查
            List<DBTable> tableNameLengthNotValidTables = checkTableNameLength(independentExecutor, conditionString);

            // Each offending table is listed by full name on its own line inside the localized
            // table-name message.
            if (CollectionUtils.isNotEmpty(tableNameLengthNotValidTables)) {
                String tableNames = tableNameLengthNotValidTables.stream().map(DBTable::getFullName)
                        .collect(CollectorUtils.JOIN_BY_NEW_LINE_WITH_PREFIX_NEW_LINE_COLLECTOR);
                String message = String.format(InterProviderFactory.getProvider()
                        .getLocText("Dec-Fdl_Pipeline_Oracle_LogMiner_Table_Name_Exceed_30_bytes"), tableNames);
                messageList.add(message);
            }


            // 列名长度检查
            Map<DBTable, List<String>> dbTableListMap = checkColumnNameLength(independentExecutor,
                    conditionString, sourceTableAndColumns);
            // Builds one tip per table from the template, giving its full name and its offending
            // columns one per line. All tips are then wrapped into a single column-name message
            // for this batch.
            if (MapUtils.isNotEmpty(dbTableListMap)) {
                String tipsTemplate = InterProviderFactory.getProvider()
                        .getLocText("Dec-Fdl_Pipeline_Oracle_LogMiner_Column_Name_Exceed_30_bytes_Tip_template");
                List<String> tableMessages = new ArrayList<>();
                for (Map.Entry<DBTable, List<String>> dbTableListEntry : dbTableListMap.entrySet()) {
                    DBTable dbTable = dbTableListEntry.getKey();
                    List<String> columnNames = dbTableListEntry.getValue();
                    tableMessages.add(String.format(tipsTemplate, dbTable.getFullName(),
                            columnNames.stream()
                                    .collect(CollectorUtils.JOIN_BY_NEW_LINE_WITH_PREFIX_NEW_LINE_COLLECTOR)));
                }
                String message = String.format(InterProviderFactory.getProvider()
                                .getLocText("Dec-Fdl_Pipeline_Oracle_LogMiner_Column_Name_Exceed_30_bytes"),
                        tableMessages.stream().collect(CollectorUtils.JOIN_BY_NEW_LINE_WITH_PREFIX_NEW_LINE_COLLECTOR));
                messageList.add(message);
            }
        }
        // Messages from all batches are gathered before the decision, so a hit in any batch fails
        // the whole check and every finding is reported together.
        if (messageList.size() > 0) {
            ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(String.join("\n\n", messageList));
            return result;
        }
        return ConnectionCheckExecutorResult.createPassResult();
    }

    /**
     * Returns, per table, the over-long column names that are not marked deleted in the source
     * column config. Each table's JSONArray is first turned into a map from column name to its
     * "deleted" flag, which defaults to false, and the query rows are then filtered against it.
     */
    private Map<DBTable, List<String>> checkColumnNameLength(IndependentExecutor connectionExecutor,
                                                             String conditionString,
                                                             Map<DBTable, JSONArray> tableAndColumns) throws Exception {
        Map<DBTable, Map<String, Boolean>> tableColumns = tableAndColumns.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> {
                    Map<String, Boolean> map = new HashMap<>();
                    JSONArray columns = entry.getValue();
                    for (int i = 0; i < columns.size(); i++) {
                        JSONObject column = JSONObject.mapFrom(columns.get(i));
                        String columnName = column.getString("name");
                        boolean deleted = column.getObjectBoolean("deleted", false);
                        map.put(columnName, deleted);
                    }
                    return map;
                }));
        String sql = String.format(CHECK_COLUMN_NAME_LENGTH_SQL_TEMPLATE, conditionString);
        Map<DBTable, List<String>> columnNameLengthNotValidTables = new HashMap<>();
        // Rows are read inside the result-set callback; checked exceptions are rethrown through
        // sneakyThrow because the lambda cannot declare them.
        return connectionExecutor.queryResult(sql, resultSet -> {
            try {
                while (resultSet.next()) {
                    String schemaName = resultSet.getString("OWNER");
                    String tableName = resultSet.getString("TABLE_NAME");
                    String columnName = resultSet.getString("COLUMN_NAME");
                    DBTable dbTable = DBTable.ofSchemaTable(schemaName, tableName);
                    Map<String, Boolean> columnDeletedMap = tableColumns.get(dbTable);
                    // Only an explicit TRUE suppresses a row, so columns with deleted false and
                    // columns missing from the config (null) are both reported. With config
                    // [{name:X, deleted:true}, {name:Y}] and both names over 30 bytes, only Y is
                    // reported.
                    if (!Boolean.TRUE.equals(columnDeletedMap.get(columnName))) {
                        List<String> columnNames = columnNameLengthNotValidTables.computeIfAbsent(dbTable,
                                k -> new ArrayList<>());
                        columnNames.add(columnName);
                    }
                }
                return columnNameLengthNotValidTables;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }, true);
    }

    /**
     * Returns the tables matched by the filter whose names are over 30 bytes, in query order; an
     * empty list means the batch has none.
     */
    private List<DBTable> checkTableNameLength(IndependentExecutor connectionExecutor, String conditionString) throws Exception {
        String sql = String.format(CHECK_TABLE_NAME_LENGTH_SQL_TEMPLATE, conditionString);
        List<DBTable> tableNameLengthNotValidTables = new ArrayList<>();
        return connectionExecutor.queryResult(sql, resultSet -> {
            try {
                while (resultSet.next()) {
                    String schemaName = resultSet.getString("OWNER");
                    String tableName = resultSet.getString("TABLE_NAME");
                    tableNameLengthNotValidTables.add(DBTable.ofSchemaTable(schemaName, tableName));
                }
                return tableNameLengthNotValidTables;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }, true);
    }

    @Override
    public String getCheckIdentifier() {
        return "ORA_LOGMINER_TABLE_AND_COLUMN_NAME_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Oracle_Logminer_Table_Column_Name_Check";
    }

    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.BACKEND);
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSqlLiteral(String value) {
        // Doubling single quotes keeps a name inside its quoted literal, so A'B becomes 'A''B'. A
        // null input returns null, which the string concatenation and String.format then print as
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 在不声明受检异常的lambda中原样抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged and unwrapped.
        // The RuntimeException return type only lets callers write throw sneakyThrow(e) to satisfy
        // flow analysis; the method never returns.
        throw (T) thrown;
    }
}
