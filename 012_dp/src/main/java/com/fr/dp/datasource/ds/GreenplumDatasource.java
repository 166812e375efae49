/*
 * Adapts the PostgreSQL-family datasource base to Greenplum. It fixes the type key, the driver
 * classes and the display name, and overrides metadata lookups with Greenplum catalog queries.
 * getTableDistributeConfig and getTablePartitionConfig read the major version from the pooled
 * connection's product info and use it to choose between older and newer catalog layouts.
 * getDatabaseProductInfo derives major and minor versions from the Greenplum version banner. Table
 * and schema names enter the catalog queries only through quoteLiteral, and
 * getColumnMetaDataByTable refines the parent's column list with nullability read from JDBC
 * metadata.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.common.GreenplumMappingFields;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.connection.gpload.util.IpBean;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.db.SimpleDatabaseProductInfo;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPGreenPlumDialect;
import com.fr.dp.datasource.dialect.gp.distribute.DistributeConfig;
import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionKeyBean;
import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.GreenplumResultSet;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DistributeConfigUtils;
import com.fr.dp.datasource.util.PartitionConfigUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.guava.collect.ImmutableSet;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * GreenPlum数据源
 */
@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("pivotal-greenplum-database")
public class GreenplumDatasource extends AbstractPostgresqlDatasource<DPGreenPlumDialect> {
    /**
     * Upper-case type names handed out by getUnSupportedCompareColumnType: geometric, JSON and XML
     * types. As an immutable set it cannot be changed at runtime by callers.
     */
    private static final Set<String> UNSUPPORTED_COMPARE_COLUMN_TYPE = ImmutableSet.<String>builder()
            .add("BOX")
            .add("CIRCLE")
            .add("LSEG")
            .add("PATH")
            .add("POINT")
            .add("POLYGON")
            .add("JSON")
            .add("XML")
            .build();
    /**
     * Lists schemas the current user has USAGE privilege on, skipping per-session temporary
     * schemas (pg_temp_* and pg_toast_temp_*), sorted by name. In LIKE the underscore also matches
     * any single character.
     */
    private static final String GET_READABLE_SCHEMA_SQL = "SELECT nspname AS schema_name\n" +
            "FROM pg_namespace\n" +
            "WHERE HAS_SCHEMA_PRIVILEGE(nspname, 'USAGE')\n" +
            "  AND nspname NOT LIKE 'pg_temp_%'\n" +
            "  AND nspname NOT LIKE 'pg_toast_temp_%'ORDER BY nspname";

	/**
	 * Registers under the key "greenplum" with two candidate JDBC driver classes, the Greenplum
	 * driver and the PostgreSQL driver. The same key prefixes writerStepName and is passed by
	 * GreenplumDatasourceFacade.
	 */
	protected GreenplumDatasource(String[] stepClasses,
                                  PluginType[] stepTypes,
                                  List<DPGreenPlumDialect> dialects) {
        super("greenplum",
                new String[]{"com.pivotal.jdbc.GreenplumDriver", "org.postgresql.Driver"},
                stepClasses,
                stepTypes,
                dialects);
	}

    @Override
    public String dsTypeName() {
        return "GreenPlum";
    }

    @Override
    public DPResultSet<Column, Record> createDPResultSet(final String connectionName, final Statement reuseStatement,
                                                         final String sql, final int limit) {
        // Passes the inherited jdbcRecordHandler and forwards the statement, SQL and limit
        // unchanged.
        return new GreenplumResultSet(connectionName, reuseStatement, sql, limit, jdbcRecordHandler);
    }

    @Override
    public boolean completedIntegrated(JDBCDatabaseConnection connection) {
        // The "ips" property holds a JSON array of IpBean entries.
        String ips = connection.getProperties().get("ips");
        try {
            // Complete only when the array parses to a non-null list in which no entry has an
            // empty ip. An empty array counts as complete, since noneMatch over no elements is
            // true, while a null parse result yields false.
            return Optional.ofNullable(JsonUtil.parseToObject(ips, new TypeReference<List<IpBean>>(){})).map(ipBeanList ->
                    ipBeanList.stream().noneMatch(x -> StringUtils.isEmpty(x.getIp()))).orElse(false);
        } catch (Throwable e) {
            // Any parse failure, Errors included, is logged and reported as incomplete instead of
            // propagating.
            DPLogger.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public String writerStepName() {
        // Yields "greenplum_" followed by the writer plugin type string.
        return String.format("%s_%s","greenplum", PluginType.WRITER.type());
    }

    @Override
    public List<String> getSchemas(DPRdbmsConnection connection) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(connection.getDBName());
        try {
            // Dialect-level ignore list, applied on top of the SQL filter, so a schema must pass
            // both the privilege check and this set.
            Set<String> ignoreSchemas = connection.getDialect().getIgnoreSchemas();
            return connectionExecutor.queryResult(GET_READABLE_SCHEMA_SQL, resultSet -> {
                try {
                    List<String> schemas = new ArrayList<>();
                    while (resultSet.next()){
                        String schemaName = resultSet.getString("schema_name");
                        if (!ignoreSchemas.contains(schemaName)){
                            schemas.add(schemaName);
                        }
                    }
                    return schemas;
                } catch (Throwable t) {
                    // SQL exceptions from the row loop leave the lambda unchecked and reach the
                    // outer catch, which maps them to GET_SCHEMA_ERROR.
                    throw sneakyThrow(t);
                }
            }, true);
        } catch (Exception e){
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR);
        }
    }




    @Override
    public List<DPMetaColumn> getColumnMetaDataByTable(String dbName, DBTable dbTable, boolean terminable) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            // Starts from the parent's column list. This method only updates the nullable flag on
            // those objects and returns the same list.
            List<DPMetaColumn> columnMetaData = super.getColumnMetaDataByTable(dbName, dbTable, terminable);
            if (CollectionUtils.isNotEmpty(columnMetaData)){
                // Keys are trimmed names, matching the trimming of COLUMN_NAME below. Two columns
                // whose names trim to the same text make toMap throw IllegalStateException, which
                // the outer catch wraps.
                Map<String, DPMetaColumn> metaColumnMap = columnMetaData.stream().collect(Collectors.toMap(dpMetaColumn -> dpMetaColumn.getName().trim(), Function.identity()));
                // Schema and table names used for the metadata lookup. If the schema is null, only
                // the table name is compared below.
                Pair<String, String> schemaTableNames = getSchemaAndTableName(connectionExecutor, dbTable);

                DPRdbmsConnection dpConnection = DPConnectionPool.getRdbmsConnection(dbName);
                // The pooled connection is closed by try-with-resources when the loop ends or
                // fails.
                try (Connection connection = dpConnection.getConnection()){
                    DatabaseMetaData metaData = connection.getMetaData();
                    try(ResultSet columns = metaData.getColumns(connection.getCatalog(), schemaTableNames.getLeft(), schemaTableNames.getRight(), null)){
                        while (columns.next()){
                            // getColumns takes patterns in which _ and % are wildcards, so a
                            // lookup for table a_b can also return rows for axb. This exact
                            // comparison discards such rows.
                            if (!schemaTableNames.getRight().equals(columns.getString("TABLE_NAME"))
                                    || (schemaTableNames.getLeft() != null && !schemaTableNames.getLeft().equals(columns.getString("TABLE_SCHEM")))){
                                continue;
                            }
                            String columnName = columns.getString("COLUMN_NAME").trim();
                            DPMetaColumn dpMetaColumn = metaColumnMap.get(columnName);
                            // NULLABLE is 1 for DatabaseMetaData.columnNullable. Both 0 (no nulls)
                            // and 2 (unknown) leave the column marked non-nullable.
                            dpMetaColumn.setNullable(columns.getInt("NULLABLE") == 1);
                        }
                    }
                } catch (Exception e) {
                    // Rethrows the checked exception without wrapping, so the outer handler sees
                    // the original cause.
                    ExceptionUtils.rethrow(e);
                }

            }
            return columnMetaData;
        } catch (Exception e) {
            // The failure is first given to handleCancelException; otherwise it is wrapped as
            // FR_CONNECTION_ERROR_CODE, with the database name in the message.
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s] closing exception", dbName), e);
        }
    }

    @Override
    public Set<String> getUnSupportedCompareColumnType() {
        return UNSUPPORTED_COMPARE_COLUMN_TYPE;
    }


    @Override
    public boolean supportsSchemasInTableDefinitions() {
        return true;
    }

    @Override
    public DistributeConfig getTableDistributeConfig(String connectionName,DBTable dbTable){
        // The major version is read from the pooled connection's product info rather than queried
        // here.
        DatabaseProductInfo databaseProductInfo = DPConnectionPool.getRdbmsConnection(connectionName).getDatabaseProductInfo();
        int majorVersion = databaseProductInfo.getMajorVersion();
        String sql;
        // Up to version 5, distribution keys live in gp_distribution_policy.attrnums and there is
        // no policy type, so a table without key columns is reported as RANDOMLY. For example,
        // major version 5 takes this branch and 6 takes the next one.
        if (majorVersion <= 5) {
            // 大版本 <= 5
            sql = String.format("SELECT pn.nspname AS schema_name,\n" +
                    "       pc.relname AS table_name,\n" +
                    "       CASE\n" +
                    "           WHEN attname IS NULL THEN 'RANDOMLY'\n" +
                    "           ELSE 'HASH'\n" +
                    "           END    AS distribute_policy,\n" +
                    "       pa.attname AS distribute_key\n" +
                    "FROM gp_distribution_policy gdp\n" +
                    "         LEFT JOIN pg_class pc ON gdp.localoid = pc.oid\n" +
                    "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
                    "         LEFT JOIN pg_attribute pa ON pa.attrelid = pc.oid AND pa.attnum = ANY (gdp.attrnums)\n" +
                    "WHERE pn.nspname = %s\n" +
                    "AND pc.relname = %s",quoteLiteral(dbTable.getSchemaName()),quoteLiteral(dbTable.getTableName()));
        }else {
            // 大版本 > 5
            sql = String.format("SELECT pn.nspname,\n" +
                    "       pc.relname AS table_name,\n" +
                    "       CASE gdp.policytype\n" +
                    "           WHEN 'r' THEN 'REPLICATED'\n" +
                    "           WHEN 'p' THEN\n" +
                    "               CASE\n" +
                    "                   WHEN COALESCE(ARRAY_LENGTH(distkey, 1), 0) = 0 THEN 'RANDOMLY'\n" +
                    "                   ELSE 'HASH'\n" +
                    "                   END\n" +
                    "           ELSE 'REPLICATED'\n" +
                    "           END    AS distribute_policy,\n" +
                    "       pa.attname AS distribute_key\n" +
                    "FROM gp_distribution_policy gdp\n" +
                    "         LEFT JOIN pg_class pc ON gdp.localoid = pc.oid\n" +
                    "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
                    "         LEFT JOIN pg_attribute pa ON pa.attrelid = pc.oid AND pa.attnum = ANY (gdp.distkey)\n" +
                    "WHERE pn.nspname = %s\n" +
                    "AND pc.relname = %s",quoteLiteral(dbTable.getSchemaName()),quoteLiteral(dbTable.getTableName()));
        }
        // From version 6 on, policytype 'r' means REPLICATED and 'p' with an empty distkey means
        // RANDOMLY. Both queries give one row per distribution key column via pg_attribute, and
        // the SQL is handed to the shared Greenplum/Gauss helper.
        return DistributeConfigUtils.getGreenPlumOrGaussTableDistributeConfig(connectionName, sql);
    }

    @Override
    public DatabaseProductInfo getDatabaseProductInfo(Connection connection){
        // Matches text such as "Greenplum Database 6.20.0" anywhere in the detail version,
        // capturing 6 as the major version and 20 as the minor version.
        Pattern pattern = Pattern.compile("Greenplum Database (\\d+)\\.(\\d+)");
        DatabaseProductInfo databaseProductInfo = super.getDatabaseProductInfo(connection);
        String detailVersion = databaseProductInfo.getDetailVersion();
        Matcher matcher = pattern.matcher(detailVersion);
        // When no banner is found, the parent's info is returned unchanged, including whatever
        // major version it carries.
        if (matcher.find()){
            int majorVersion = Integer.parseInt(matcher.group(1));
            int minorVersion = Integer.parseInt(matcher.group(2));
            // Rebuilds the info with the parsed numbers, keeping product name, product version,
            // detail text and properties from the parent.
            return new SimpleDatabaseProductInfo(databaseProductInfo.getProductName(), databaseProductInfo.getProductVersion(), detailVersion, majorVersion, minorVersion, databaseProductInfo.getProperties());
        }
        return databaseProductInfo;

    }



    @Override
    protected String getOnlyOrdinaryTableAndPartitionedTableSqlTemplate() {
        // Template with two %s slots: the relkind list inside IN (...) and the schema name, which
        // goes between quotes already in the template. Inheritance children are excluded by the
        // NOT IN pg_inherits filter, and a plain table ('r') that is a parent in pg_inherits is
        // labelled PARTITIONED TABLE.
        return "SELECT pc.relname        AS table_name,\n" +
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
                "                               WHEN 'r' THEN\n" +
                "                                   CASE\n" +
                "                                       WHEN (SELECT DISTINCT inhparent FROM pg_inherits WHERE pc.oid = inhparent) IS NULL\n" +
                "                                           THEN 'TABLE'\n" +
                "                                       ELSE 'PARTITIONED TABLE' END\n" +
                "                               WHEN 'p' THEN 'PARTITIONED TABLE'\n" +
                "                               WHEN 'i' THEN 'INDEX'\n" +
                "                               WHEN 'P' THEN 'PARTITIONED INDEX'\n" +
                "                               WHEN 'S' THEN 'SEQUENCE'\n" +
                "                               WHEN 'v' THEN 'VIEW'\n" +
                "                               WHEN 'c' THEN 'TYPE'\n" +
                "                               WHEN 'f' THEN 'FOREIGN TABLE'\n" +
                "                               WHEN 'm' THEN 'MATERIALIZED VIEW'\n" +
                "                               ELSE NULL END\n" +
                "           ELSE NULL END AS table_type\n" +
                "FROM pg_class pc\n" +
                "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
                "WHERE pc.relkind IN (%s)\n" +
                "  AND pc.oid NOT IN (SELECT inhrelid FROM pg_inherits)\n" +
                "  AND pn.nspname = '%s'\n" +
                "ORDER BY pc.relname";
    }


    @Override
    public List<PartitionKeyBean> getTablePartitionConfig(String connectionName, DBTable dbTable) {
        // Reads the major version from the pooled connection's product info. Below 7 the
        // pg_partition catalog is queried; from 7 on, pg_partitioned_table is used.
        DatabaseProductInfo databaseProductInfo = DPConnectionPool.getRdbmsConnection(connectionName).getDatabaseProductInfo();
        int majorVersion = databaseProductInfo.getMajorVersion();
        String sql;
        // For example, major version 6 queries pg_partition, restricted by parlevel = 0 to the top
        // partitioning level, with parkind 'r' or 'l' mapped to RANGE or LIST.
        if (majorVersion < 7) {
            // 大版本 < 7
            sql = String.format("SELECT pn.nspname AS schema_name,\n" +
                    "       pc.relname AS table_name,\n" +
                    "       CASE pp.parkind\n" +
                    "           WHEN 'r' THEN 'RANGE'\n" +
                    "           WHEN 'l' THEN 'LIST'\n" +
                    "           END    AS partition_strategy,\n" +
                    "       pa.attname AS partition_column_name\n" +
                    "FROM pg_partition pp\n" +
                    "         LEFT JOIN pg_class pc ON pp.parrelid = pc.oid\n" +
                    "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
                    "         LEFT JOIN pg_attribute pa ON pc.oid = pa.attrelid AND pa.attnum = ANY (pp.paratts)\n" +
                    "WHERE parlevel = 0\n" +
                    "  AND pn.nspname = %s\n" +
                    "  AND pc.relname = %s",quoteLiteral(dbTable.getSchemaName()),quoteLiteral(dbTable.getTableName()));
        }else {
            // 7 <= 大版本
            sql = String.format("SELECT pn.nspname AS schema_name,\n" +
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
                    "WHERE pn.nspname = %s\n" +
                    "  AND pc.relname = %s",quoteLiteral(dbTable.getSchemaName()),quoteLiteral(dbTable.getTableName()));
        }
        // The version 7+ query unnests partattrs, so a multi-column key gives one row per column,
        // and it adds HASH. Both queries share the aliases schema_name, table_name,
        // partition_strategy and partition_column_name for the helper.
        return PartitionConfigUtils.getPostgresSeriesPartitionKeys(connectionName,sql);

    }

    @Override
    public List<String> getExpectedDatabaseProductNames() {
        // Product names a connection is expected to report, returned as a new mutable list on each
        // call.
        return Lists.newArrayList("Greenplum");
    }

    @Override
    public MappingField getMappingField(String type) {
        // Type mapping is delegated to GreenplumMappingFields.
        return GreenplumMappingFields.getField(type);
    }

    @Override
    public List<MappingField> getAllMappingFields() {
        return GreenplumMappingFields.getAllFields();
    }

    @Override
    public boolean isSupportSqlLineage() {
        return true;
    }

    // 将文本写成 SQL 字符串常量
    private static String quoteLiteral(String value) {
        // String.valueOf turns null into the text null. Backslashes are doubled because E''
        // strings treat backslash as an escape, and single quotes are doubled, so abc'd\x becomes
        // E'abc''d\\x'.
        String text = String.valueOf(value);
        return "E'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    // 以非受检方式抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts throwing any
        // Throwable. The cast is erased, the original object is thrown as is, and the return type
        // only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
