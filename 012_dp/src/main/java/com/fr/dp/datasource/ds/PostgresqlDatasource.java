/*
 * Adapts the datasource framework to PostgreSQL by answering catalog questions with SQL against
 * pg_catalog views: which schemas are visible, which tables a real-time reader may consume,
 * primary keys, partition keys and replication slot positions. Most methods build a JDBCExecutor
 * or IndependentExecutor for a connection name and read rows inside a lambda, where checked
 * exceptions are passed on through sneakyThrow. Failures are mostly logged and turned into
 * FineDPException codes, while hasPk hands them back to the superclass. String values are spliced
 * into SQL only after escapeLiteral doubles their quotes. The real-time side picks a wal2json
 * checker by probing for an AWS RDS setting and delegates wal2json cleanup to
 * Wal2jsonRealTimeCleaner.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.common.PostgresMappingField;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPPostgreSql9Dialect;
import com.fr.dp.datasource.dialect.PostgreSQLTableDetailType;
import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionKeyBean;
import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.ri.reader.wal2json.checker.PostgreSQLAwsRdsWal2jsonPipelineFrontEndChecker;
import com.fr.dp.datasource.ri.reader.wal2json.checker.PostgreSQLCommunityWal2jsonPipelineFrontEndChecker;
import com.fr.dp.datasource.ri.reader.wal2json.lifecycle.Wal2jsonRealTimeCleaner;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.PartitionConfigUtils;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.dp.util.Configuration;
import com.fr.json.JSONObject;
import com.fr.third.guava.collect.ImmutableSet;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("postgresql")
public class PostgresqlDatasource extends AbstractPostgresqlDatasource<DPPostgreSql9Dialect> {

    /**
     * Column types that a real-time read or a data compare cannot handle. The one immutable set is
     * returned by both getRealtimeInvalidColumnType and getUnSupportedCompareColumnType, so adding
     * a type here affects both.
     */
    private static final Set<String> UNSUPPORTED_COLUMN_TYPE = ImmutableSet.<String>builder()
            .add("GEOMETRY")
            .add("GEOGRAPHY")
            .add("RASTER")
            .build();

    /**
     * Plugin构造函数
     *
     * @param stepClasses step定义
     * @param stepTypes   step类型
     * @param pgDialects  方言列表
     */
    protected PostgresqlDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPPostgreSql9Dialect> pgDialects) {
        // Registers under the key postgresql and names the PostgreSQL JDBC driver class; step
        // definitions and dialects go straight to the superclass.
        super("postgresql", new String[]{"org.postgresql.Driver"}, stepClasses, stepTypes, pgDialects);
    }

    public String dsTypeName() {
        return "PostgreSQL";
    }

    /**
     * Lists schemas the login may use (USAGE privilege), leaving out per-session temporary
     * schemas. Names in the dialect's ignore set are filtered in Java, not in SQL, and results
     * come sorted by name. Any failure is logged and reported only as GET_SCHEMA_ERROR, so the
     * real cause is visible in the log alone.
     */
    public List<String> getSchemas(DPRdbmsConnection dpConnection) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dpConnection.getDBName());
        try {
            Set<String> ignoreSchemas = dpConnection.getDialect().getIgnoreSchemas();
            return (List) connectionExecutor.queryResult(
                    "SELECT nspname AS schema_name\n" +
                            "FROM pg_namespace\n" +
                            "WHERE HAS_SCHEMA_PRIVILEGE(nspname, 'USAGE')\n" +
                            "  AND nspname NOT LIKE 'pg_temp_%'\n" +
                            "  AND nspname NOT LIKE 'pg_toast_temp_%'" +
                            "ORDER BY nspname",
                    resultSet -> {
                        try {
                            List<String> schemas = new ArrayList<>();
                            while (resultSet.next()) {
                                String schemaName = resultSet.getString("schema_name");
                                if (!ignoreSchemas.contains(schemaName)) {
                                    schemas.add(schemaName);
                                }
                            }
                            return schemas;
                        } catch (Throwable throwable) {
                            // The row-mapping lambda cannot declare SQLException, so the exception
                            // is rethrown as it is and reaches the outer catch.
                            throw sneakyThrow(throwable);
                        }
                    }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR);
        }
    }

    @Override
    public List<TableBean> getRealtimeReaderSupportedTables(String dbName, String database, String schema) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        // Keeps only ordinary tables (relkind 'r') in the given schema that the login can SELECT
        // and that are not inheritance children or partitions. Partitioned parents ('p') and views
        // are therefore never offered to the real-time reader; the long CASE only produces the
        // type label in the second column.
        final String sql = "SELECT pc.relname        AS table_name,\n" +
                "       CASE pn.nspname ~ '^pg_' OR pn.nspname = 'information_schema'\n" +
                "           WHEN TRUE THEN CASE\n" +
                "                              WHEN pn.nspname = 'pg_catalog' OR pn.nspname = 'information_schema' THEN CASE pc.relkind\n" +
                "                                                                                                           WHEN 'r'\n" +
                "                                                                                                               THEN 'SYSTEM TABLE'\n" +
                "                                                                                                           WHEN 'v'\n" +
                "                                                                                                               THEN 'SYSTEM VIEW'\n" +
                "                                                                                                           WHEN 'i'\n" +
                "                                                                                                               THEN 'SYSTEM INDEX'\n" +
                "                                                                                                           ELSE NULL END\n" +
                "                              WHEN pn.nspname = 'pg_toast' THEN CASE pc.relkind\n" +
                "                                                                    WHEN 'r' THEN 'SYSTEM TOAST TABLE'\n" +
                "                                                                    WHEN 'i' THEN 'SYSTEM TOAST INDEX'\n" +
                "                                                                    ELSE NULL END\n" +
                "                              ELSE CASE pc.relkind\n" +
                "                                       WHEN 'r' THEN 'TEMPORARY TABLE'\n" +
                "                                       WHEN 'p' THEN 'TEMPORARY TABLE'\n" +
                "                                       WHEN 'i' THEN 'TEMPORARY INDEX'\n" +
                "                                       WHEN 'S' THEN 'TEMPORARY SEQUENCE'\n" +
                "                                       WHEN 'v' THEN 'TEMPORARY VIEW'\n" +
                "                                       ELSE NULL END END\n" +
                "           WHEN FALSE THEN CASE pc.relkind\n" +
                "                               WHEN 'r' THEN 'TABLE'\n" +
                "                               WHEN 'p' THEN 'PARTITIONED TABLE'\n" +
                "                               WHEN 'i' THEN 'INDEX'\n" +
                "                               WHEN 'P' THEN 'PARTITIONED INDEX'\n" +
                "                               WHEN 'S' THEN 'SEQUENCE'\n" +
                "                               WHEN 'v' THEN 'VIEW'\n" +
                "                               WHEN 'c' THEN 'TYPE'\n" +
                "                               WHEN 'f' THEN 'FOREIGN TABLE'\n" +
                "                               WHEN 'm' THEN 'MATERIALIZED VIEW'\n" +
                "                               ELSE NULL END\n" +
                "           ELSE NULL END AS table_name\n" +
                "FROM pg_class pc\n" +
                "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
                "WHERE pc.relkind IN ('r')\n" +
                "  AND pc.oid NOT IN (SELECT inhrelid FROM pg_inherits)\n" +
                "  AND pn.nspname = '%s'\n" +
                "  AND HAS_TABLE_PRIVILEGE(pc.oid, 'SELECT')\n" +
                "ORDER BY pc.relname";
        // The schema is quote-escaped before formatting, e.g. a schema named a'b appears as 'a''b'
        // in the WHERE clause.
        final String querySql = String.format(sql, escapeLiteral(schema));
        final List<TableBean> tableBeans = new ArrayList<>();
        try {
            connectionExecutor.queryResult(querySql, resultSet -> {
                try {
                    while (resultSet.next()) {
                        // Both selected columns carry the alias table_name, so they are read by
                        // position: 1 is the name and 2 the type label, such as TABLE.
                        String tableName = resultSet.getString(1);
                        String tableType = resultSet.getString(2);
                        // When fromAlias returns null the table is still listed, with a null
                        // detail type.
                        PostgreSQLTableDetailType detailType = PostgreSQLTableDetailType.fromAlias(tableType);
                        TableBean tableBean = new TableBean(tableName, DBTableType.TABLE, detailType != null ? detailType.name() : null);
                        tableBeans.add(tableBean);
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
                // Rows are collected into tableBeans by side effect, and that list is what the
                // method returns once queryResult finishes.
                return null;
            }, false);

            return tableBeans;

        } catch (Exception e) {
            DPLogger.getLogger().error("PostgresqlDatasource getPipelineTables error", e);
            throw FineDPException.asException(DBErrorCode.GET_TABLE_ERROR);
        }
    }


    @Override
    public List<String> getPkNames(String dbName, DBTable dbTable) {

        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        String schemaName = dbTable.getSchemaName();
        try {
            // When the table has no schema, the connection's current schema is used; the catalog
            // argument is null.
            if (StringUtils.isEmpty(schemaName)) {
                schemaName = DPConnectionPool.getRdbmsConnection(dbName).getSchema();
            }
            return connectionExecutor.getPrimaryKeys(null, schemaName, dbTable.getTableName());
        } catch (Exception e) {
            // Any failure, including the schema lookup, is wrapped with the connection and table
            // names in the message.
            throw FineDPException.asException(
                    DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format(
                            "DataBase[%s]'s table[%s] get pk names failed!",
                            connectionExecutor.getDbName(),
                            dbTable.getTableName()
                    ),
                    e
            );
        }
    }

    @Override
    public Map<DBTable, Boolean> hasPk(String dbName, Collection<DBTable> tables) {
        // Empty input returns an empty map without touching the database.
        if (tables.isEmpty()) {
            return new HashMap<>();
        }
        // Duplicates are removed first, so toMap cannot fail on a repeated key. Every table starts
        // as false and is flipped only when a primary-key row matches it.
        Map<DBTable, Boolean> resultMap = tables.stream().distinct()
                .collect(Collectors.toMap(table -> table, table -> false));
        // Tables not yet confirmed; once it empties, the row scan stops early.
        Set<DBTable> remainingTables = new HashSet<>(resultMap.keySet());
        // A table without a schema is looked up in the connection's current schema, as in getPkNames.
        String currentSchema;
        try {
            // The current schema is looked up only if some table lacks a schema. If that lookup
            // fails, the superclass's hasPk answers the whole request.
            currentSchema = remainingTables.stream().anyMatch(table -> StringUtils.isEmpty(table.getSchemaName()))
                    ? DPConnectionPool.getRdbmsConnection(dbName).getSchema() : null;
        } catch (Exception e) {
            DPLogger.getLogger().warn(e.getMessage(), e);
            return super.hasPk(dbName, tables);
        }
        // Groups the requested tables by their schema-qualified form. Example: with current schema
        // public, the inputs orders (no schema) and public.orders both map to the key
        // public.orders, so one result row marks both true.
        Map<DBTable, List<DBTable>> requestedTables = remainingTables.stream().collect(Collectors.groupingBy(
                table -> StringUtils.isEmpty(table.getSchemaName())
                        ? DBTable.ofSchemaTable(currentSchema, table.getTableName()) : table));
        // Builds the IN list from the distinct schemas, each escaped and quoted, e.g. 'public',
        // 'sales'.
        String schemaNames = requestedTables.keySet().stream().map(DBTable::getSchemaName).distinct()
                .map(schemaName -> "'" + escapeLiteral(schemaName) + "'").collect(Collectors.joining(", "));
        // Returns one row per primary-key constraint in those schemas; tables that were not
        // requested are skipped by the map lookup below.
        String querySql = String.format("SELECT pn.nspname AS \"SCHEMA_NAME\", pcl.relname AS \"TABLE_NAME\"\n" +
                "FROM pg_constraint pc\n" +
                "         JOIN pg_namespace pn ON pc.connamespace = pn.oid\n" +
                "         JOIN pg_class pcl ON pc.conrelid = pcl.oid\n" +
                "WHERE pc.contype = 'p'\n" +
                "AND pn.nspname IN (%s)", schemaNames);
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            connectionExecutor.queryResult(querySql, resultSet -> {
                try {
                    while (resultSet.next()) {
                        String schemaName = resultSet.getString("SCHEMA_NAME");
                        String tableName = resultSet.getString("TABLE_NAME");
                        DBTable dbTable = DBTable.ofSchemaTable(schemaName, tableName);
                        // The key is rebuilt with DBTable.ofSchemaTable, so the lookup relies on
                        // DBTable equality with the grouped keys.
                        List<DBTable> matchedTables = requestedTables.get(dbTable);
                        if (matchedTables != null) {
                            for (DBTable matchedTable : matchedTables) {
                                resultMap.put(matchedTable, true);
                                remainingTables.remove(matchedTable);
                            }
                        }
                        // Stops reading once every requested table is confirmed, instead of
                        // scanning every constraint in large schemas.
                        if (remainingTables.isEmpty()) {
                            break;
                        }
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
                return resultMap;
            }, true);
        } catch (Exception e) {
            // On query failure the superclass's hasPk answers instead of returning a partly filled
            // map.
            DPLogger.getLogger().warn(e.getMessage(), e);
            return super.hasPk(dbName, tables);
        }
        return resultMap;
    }


    /**
     * Check if it's from aws rds. This is mainly used by Wal2json pipeline for real time data integration
     */
    private String getManufacturerName(String connectionName) {
        // Probes pg_settings for rds.extensions. A row whose value contains aws_ yields aws; no
        // row, or any other value, yields default.
        IndependentExecutor connectionExecutor = new IndependentExecutor(connectionName);
        try {
            return connectionExecutor.queryResult(
                    "SELECT setting\n" +
                            "FROM pg_settings\n" +
                            "WHERE name = 'rds.extensions';",
                    resultSet -> {
                        try {
                            if (resultSet.next()) {
                                String setting = resultSet.getString("setting");
                                if (setting.contains("aws_")) {
                                    return "aws";
                                }
                            }
                            return "default";
                        } catch (Throwable throwable) {
                            throw sneakyThrow(throwable);
                        }
                    }, true);
        } catch (Exception e) {
            // Query errors are rethrown as they are; the following return is never reached.
            ExceptionUtils.rethrow(e);
            return "default";
        }
    }

    /**
     * 实时消费的配置清理
     */
    public void realTimeConfigurationCleanUp(Configuration taskConfig, Pair<JSONObject, Map<DBTable, JSONObject>> savePoints) {
        // Reads readMode.name from the task configuration; only WAL2JSON has cleanup work, and
        // every other mode does nothing.
        Configuration readMode = taskConfig.getConfiguration("readMode");
        String readModeName = readMode.getString("name");
        RealtimeReadMode realTimeReadMode = RealtimeReadMode.getReadMode(readModeName);
        switch (realTimeReadMode) {
            case WAL2JSON:
                new Wal2jsonRealTimeCleaner().realTimeConfigurationCleanUp(taskConfig, savePoints);
                break;
            default:
                break;
        }
    }

    /*
     * Picks the wal2json checker for AWS RDS or community PostgreSQL.
     */
    public ConnectionChecker getRealtimeSourceConnectionChecker(String connectionName, String readModeName) {
        // Each call queries the database to detect AWS RDS, so the connection must be reachable,
        // and a query error propagates out of this method.
        switch (getManufacturerName(connectionName)) {
            case "aws":
                return new PostgreSQLAwsRdsWal2jsonPipelineFrontEndChecker();
            default:
                return new PostgreSQLCommunityWal2jsonPipelineFrontEndChecker();
        }
    }

    /* 实时有读ddl的能力,但是不代表一定读 */
    public boolean ddlReadSupport() {
        return true;
    }

    public Pair<Long, Object> getEarliestLogPoint(Configuration configuration) {
        String connectionName = configuration.getString("connectionName");
        String slotName = configuration.getString("slotName");
        // With no slot configured there is no log position, so null is returned before any query
        // runs.
        if (StringUtils.isEmpty(slotName)) {
            return null;
        }
        JDBCExecutor connectionExecutor = new JDBCExecutor(connectionName);
        try {
            // The left of the pair is always null. The right is the slot's confirmed_flush_lsn as
            // text, or null when no slot of that name exists.
            return Pair.of(null, connectionExecutor.queryResult(
                    String.format("SELECT * FROM pg_replication_slots where slot_name = '%s'", escapeLiteral(slotName)),
                    resultSet -> {
                        try {
                            if (resultSet.next()) {
                                return resultSet.getString("confirmed_flush_lsn");
                            }
                            return null;
                        } catch (Throwable throwable) {
                            throw sneakyThrow(throwable);
                        }
                    }, true
            ));
        } catch (SQLException e) {
            DPLogger.getLogger().error("get pg earliest slot point error", e);
            return null;
        }
    }

    public Set<String> getRealtimeInvalidColumnType() {
        return UNSUPPORTED_COLUMN_TYPE;
    }

    public Set<String> getUnSupportedCompareColumnType() {
        return UNSUPPORTED_COLUMN_TYPE;
    }

    @Override
    public List<PartitionKeyBean> getTablePartitionConfig(String connectionName, DBTable dbTable) {
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connectionName);
        DatabaseProductInfo databaseProductInfo = connection.getDatabaseProductInfo();
        int majorVersion = databaseProductInfo.getMajorVersion();

        // pg_partitioned_table exists only from PostgreSQL 10, so older servers get
        // GET_PARTITION_CONF_NOT_SUPPORTED instead of a failing query.
        if (majorVersion < 10) {
            throw FineDPException.asException(DatasourceErrorCode.GET_PARTITION_CONF_NOT_SUPPORTED);
        }

        // Yields one row per partition key column. UNNEST spreads the partattrs array, each entry
        // is joined to pg_attribute for its name, and the strategy letter becomes RANGE, HASH or
        // LIST. A table that is not partitioned yields no rows.
        String sql = String.format("SELECT pn.nspname AS schema_name,\n" +
                "       pc.relname AS table_name,\n" +
                "       CASE ppt.partstrat\n" +
                "           WHEN 'r' THEN 'RANGE'\n" +
                "           WHEN 'h' THEN 'HASH'\n" +
                "           WHEN 'l' THEN 'LIST'\n" +
                "           END    AS partition_strategy,\n" +
                "       pa.attname AS partition_column_name\n" +
                "FROM pg_partitioned_table ppt\n" +
                "         LEFT JOIN pg_class pc ON ppt.partrelid = pc.oid\n" +
                "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
                "         LEFT JOIN LATERAL UNNEST(ppt.partattrs) u_attnum ON TRUE\n" +
                "         LEFT JOIN pg_attribute pa ON pc.oid = pa.attrelid AND u_attnum = pa.attnum\n" +
                "WHERE pn.nspname = '%s'\n" +
                "  AND pc.relname = '%s'", escapeLiteral(dbTable.getSchemaName()), escapeLiteral(dbTable.getTableName()));

        // Running the query and turning its rows into PartitionKeyBean objects is left to
        // PartitionConfigUtils.
        return PartitionConfigUtils.getPostgresSeriesPartitionKeys(connectionName, sql);
    }

    public List<String> getExpectedDatabaseProductNames() {
        return Lists.newArrayList("PostgreSQL");
    }


    public MappingField getMappingField(String fieldName) {
        return PostgresMappingField.getField(fieldName);
    }

    public List<MappingField> getAllMappingFields() {
        return PostgresMappingField.getAllFields();
    }

    public boolean isSupportSqlLineage() {
        return true;
    }

    /**
     * Description   : postgresql支持schema
     *
     * @return 支持返回true
     */
    public boolean supportsSchemasInTableDefinitions() {
        return true;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeLiteral(String value) {
        // Doubles each single quote so the value stays one SQL string literal, e.g. it's becomes
        // it''s; null stays null. Callers must still put the surrounding quotes in the SQL.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 在lambda中抛出受检异常而无需声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so any Throwable, checked ones included,
        // leaves without a throws clause. The RuntimeException return type lets callers write
        // throw sneakyThrow(t), which tells Java the branch ends there.
        throw (T) thrown;
    }

}
