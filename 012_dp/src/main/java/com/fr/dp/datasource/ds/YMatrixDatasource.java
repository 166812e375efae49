/*
 * Connects the platform to YMatrix, a PostgreSQL-family database reached through
 * org.postgresql.Driver, and adapts the shared PostgreSQL behaviour to it. Schemas are listed from
 * pg_namespace, limited to those the user may use. Column nullability is patched from JDBC
 * metadata onto the parent's column list. Distribution and partition settings are read from
 * gp_distribution_policy and pg_partitioned_table, using quote-escaped schema and table names. The
 * product is recognised by the name MatrixDB, and its major and minor versions are parsed from the
 * detailed version text.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.db.SimpleDatabaseProductInfo;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPYMatrixDialect;
import com.fr.dp.datasource.dialect.gp.distribute.DistributeConfig;
import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionKeyBean;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DistributeConfigUtils;
import com.fr.dp.datasource.util.PartitionConfigUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.log.DPLogger;
import com.fr.third.guava.collect.ImmutableSet;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@DPBean
@DPScope("prototype")
@Datasource()
@FRDatabase("ymatrix")
public class YMatrixDatasource extends AbstractPostgresqlDatasource<DPYMatrixDialect> {
    /**
     * Upper-case type names whose columns are reported as not comparable; every caller of
     * getUnSupportedCompareColumnType gets this same immutable set.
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
     * Keeps only schemas on which the current user holds USAGE and leaves out per-session
     * temporary schemas; rows come sorted by name, and getSchemas keeps that order.
     */
    private static final String GET_READABLE_SCHEMA_SQL = "SELECT nspname AS schema_name\n" +
            "FROM pg_namespace\n" +
            "WHERE HAS_SCHEMA_PRIVILEGE(nspname, 'USAGE')\n" +
            "  AND nspname NOT LIKE 'pg_temp_%'\n" +
            "  AND nspname NOT LIKE 'pg_toast_temp_%'" +
            "ORDER BY nspname";

    protected YMatrixDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPYMatrixDialect> dialects) {
        // Registers type key ymatrix and connects with the stock PostgreSQL JDBC driver class.
        super("ymatrix",
                new String[]{"org.postgresql.Driver"},
                stepClasses, stepTypes, dialects);
    }


    @Override
    public String dsTypeName() {
        return "YMatrix";
    }

    @Override
    public List<String> getSchemas(DPRdbmsConnection connection) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(connection.getDBName());
        try {
            // 取方言中需要忽略的schema，结果中排除这些schema
            Set<String> ignoreSchemas = connection.getDialect().getIgnoreSchemas();
            return connectionExecutor.queryResult(GET_READABLE_SCHEMA_SQL, (resultSet -> {
                List<String> schemas = new ArrayList<>();
                while (resultSet.next()) {
                    String schemaName = resultSet.getString("schema_name");
                    // Filtering happens in Java after the query, so schemas in the dialect's
                    // ignore set are dropped even though the SQL returns them.
                    if (!ignoreSchemas.contains(schemaName)) {
                        schemas.add(schemaName);
                    }
                }
                return schemas;
            }), true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // The cause is only logged here; the thrown GET_SCHEMA_ERROR carries no cause.
            throw FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR);
        }
    }

    /**
     * 在父类获取的字段元数据基础上，通过 JDBC 元数据补充 nullable 属性
     */
    @Override
    public List<DPMetaColumn> getColumnMetaDataByTable(String dbName, DBTable dbTable, boolean terminable) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            // Columns come from the parent first; an empty or null list skips the metadata pass
            // and is returned as is.
            List<DPMetaColumn> columnMetaData = super.getColumnMetaDataByTable(dbName, dbTable, terminable);
            if(CollectionUtils.isNotEmpty(columnMetaData)) {
                // Keyed by trimmed name so that JDBC column names, trimmed the same way, find
                // their entry. Two columns with the same trimmed name make toMap throw
                // IllegalStateException, which ends in the outer catch.
                Map<String, DPMetaColumn> metaColumnMap = columnMetaData.stream().collect(Collectors.toMap(dpMetaColumn -> dpMetaColumn.getName().trim(), Function.identity()));
                // The left side is the schema and may be null, the right side the table name; both
                // feed getColumns and the row filter below.
                final Pair<String, String> schemaTableNames = getSchemaAndTableName(connectionExecutor, dbTable);
                final DPRdbmsConnection dpConnection = DPConnectionPool.getRdbmsConnection(dbName);
                // A pooled connection is taken just for the metadata call and is closed by this
                // try block when done.
                try (Connection connection = dpConnection.getConnection()) {
                    final DatabaseMetaData metaData = connection.getMetaData();
                    // A null column pattern asks for all columns of the matched tables.
                    try (ResultSet columns = metaData.getColumns(connection.getCatalog(), schemaTableNames.getLeft(), schemaTableNames.getRight(), null)) {
                        while (columns.next()) {
                            // The names are patterns, so rows of other tables can come back; they
                            // are skipped.
                            if (!schemaTableNames.getRight().equals(columns.getString("TABLE_NAME"))
                                    || (schemaTableNames.getLeft() != null && !schemaTableNames.getLeft().equals(columns.getString("TABLE_SCHEM")))) {
                                continue;
                            }
                            final String columnName = columns.getString("COLUMN_NAME").trim();
                            final DPMetaColumn dpMetaColumn = metaColumnMap.get(columnName);
                            // A NULLABLE value of 1 is DatabaseMetaData.columnNullable;
                            // columnNoNulls and columnNullableUnknown both give false.
                            dpMetaColumn.setNullable(columns.getInt("NULLABLE") == 1);
                        }
                    }
                } catch (Exception e) {
                    // rethrow throws the checked exception unchecked, so metadata failures reach
                    // the outer catch instead of being swallowed.
                    ExceptionUtils.rethrow(e);
                }
            }
            return columnMetaData;
        } catch (Exception e) {
            // handleCancelException sees the exception first; if it returns, the exception is
            // wrapped as a connection error naming this database.
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] closing exception", dbName), e);
        }
    }

    @Override
    public Set<String> getUnSupportedCompareColumnType() {
        return UNSUPPORTED_COMPARE_COLUMN_TYPE;
    }

    @Override
    public DistributeConfig getTableDistributeConfig(String connectionName, DBTable dbTable) {
        // For a table hashed on (id, region), the joins yield two HASH rows, one with id and one
        // with region. A 'p' policy with an empty distkey gives one RANDOMLY row whose key is null
        // from the left join. 'r' or any other code gives REPLICATED.
        String sql = String.format("SELECT pn.nspname,\n       pc.relname AS table_name,\n       CASE gdp.policytype\n           WHEN 'r' THEN 'REPLICATED'\n           WHEN 'p' THEN\n               CASE\n                   WHEN COALESCE(ARRAY_LENGTH(distkey, 1), 0) = 0 THEN 'RANDOMLY'\n                   ELSE 'HASH'\n                   END\n           ELSE 'REPLICATED'\n           END    AS distribute_policy,\n       pa.attname AS distribute_key\nFROM gp_distribution_policy gdp\n         LEFT JOIN pg_class pc ON gdp.localoid = pc.oid\n         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n         LEFT JOIN pg_attribute pa ON pa.attrelid = pc.oid AND pa.attnum = ANY (gdp.distkey)\nWHERE pn.nspname = '%s'\nAND pc.relname = '%s'",
                escapeLiteral(dbTable.getSchemaName()), escapeLiteral(dbTable.getTableName()));
        return DistributeConfigUtils.getGreenPlumOrGaussTableDistributeConfig(connectionName, sql);
    }

    @Override
    public List<PartitionKeyBean> getTablePartitionConfig(String connectionName, DBTable dbTable) {
        // partstrat r, h and l map to RANGE, HASH and LIST. UNNEST over partattrs gives one row
        // per partition column, so a table partitioned by (year, month) yields two rows; a table
        // absent from pg_partitioned_table yields none.
        String sql = String.format("SELECT pn.nspname AS schema_name,\n       pc.relname AS table_name,\n       CASE ppt.partstrat\n           WHEN 'r' THEN 'RANGE'\n           WHEN 'h' THEN 'HASH'\n           WHEN 'l' THEN 'LIST'\n           END    AS partition_strategy,\n       pa.attname AS partition_column_name\nFROM pg_partitioned_table ppt\n         LEFT JOIN pg_class pc ON ppt.partrelid = pc.oid\n         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n         LEFT JOIN LATERAL UNNEST(ppt.partattrs) u_attnum ON TRUE\n         LEFT JOIN pg_attribute pa ON pc.oid = pa.attrelid AND u_attnum = pa.attnum\nWHERE pn.nspname = '%s'\n  AND pc.relname = '%s'",
                escapeLiteral(dbTable.getSchemaName()), escapeLiteral(dbTable.getTableName()));
        return PartitionConfigUtils.getPostgresSeriesPartitionKeys(connectionName, sql);
    }

    /**
     * Doubles single quotes so names stay inside the '%s' literals; null passes through and is
     * formatted as null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public DatabaseProductInfo getDatabaseProductInfo(Connection connection) {
        // Looks for MatrixDB followed by a dotted number. A detail text containing MatrixDB 5.2.1
        // matches MatrixDB 5.2, giving major 5 and minor 2, and only the first occurrence counts.
        final Pattern pattern = Pattern.compile("MatrixDB (\\d+)\\.(\\d+)");
        final DatabaseProductInfo databaseProductInfo = super.getDatabaseProductInfo(connection);
        final String detailVersion = databaseProductInfo.getDetailVersion();
        final Matcher matcher = pattern.matcher(detailVersion);

        if (matcher.find()) {
            // Digits beyond the int range make parseInt throw NumberFormatException.
            int majorVersion = Integer.parseInt(matcher.group(1));
            int minorVersion = Integer.parseInt(matcher.group(2));
            // Name, version text and properties carry over from the parent's result, while major
            // and minor come from the parsed text.
            return new SimpleDatabaseProductInfo(
                    databaseProductInfo.getProductName(),
                    databaseProductInfo.getProductVersion(),
                    detailVersion,
                    majorVersion,
                    minorVersion,
                    databaseProductInfo.getProperties()
            );
        } else {
            // Without a MatrixDB match, the parent's info is returned unchanged, including its own
            // version numbers.
            return databaseProductInfo;
        }
    }

    @Override
    protected String getOnlyOrdinaryTableAndPartitionedTableSqlTemplate() {
        // The first %s takes the relkind list and the second the schema name, placed inside quotes
        // with no escaping, so the caller must double any quotes. Inheritance children are
        // excluded, so partitions are not listed on their own. An 'r' table that is a parent in
        // pg_inherits is reported as PARTITIONED TABLE.
        return "SELECT pc.relname        AS table_name,\n       CASE pn.nspname ~ '^pg_' OR pn.nspname = 'information_schema'\n           WHEN TRUE THEN CASE\n                              WHEN pn.nspname = 'pg_catalog' OR pn.nspname = 'information_schema' THEN CASE pc.relkind\n                                                                                                           WHEN 'r'\n                                                                                                               THEN 'SYSTEM TABLE'\n                                                                                                           WHEN 'v'\n                                                                                                               THEN 'SYSTEM VIEW'\n                                                                                                           WHEN 'i'\n                                                                                                               THEN 'SYSTEM INDEX'\n                                                                                                           ELSE NULL END\n                              WHEN pn.nspname = 'pg_toast' THEN CASE pc.relkind\n                                                                    WHEN 'r' THEN 'SYSTEM TOAST TABLE'\n                                                                    WHEN 'i' THEN 'SYSTEM TOAST INDEX'\n                                                                    ELSE NULL END\n                              ELSE CASE pc.relkind\n                                       WHEN 'r' THEN 'TEMPORARY TABLE'\n                                       WHEN 'p' THEN 'TEMPORARY TABLE'\n                                       WHEN 'i' THEN 'TEMPORARY INDEX'\n                                       WHEN 'S' THEN 'TEMPORARY SEQUENCE'\n                                       WHEN 'v' THEN 'TEMPORARY VIEW'\n                                       ELSE NULL END END\n           WHEN FALSE THEN CASE pc.relkind\n                               WHEN 'r' THEN\n                                   CASE\n                                       WHEN (SELECT DISTINCT inhparent FROM pg_inherits WHERE pc.oid = inhparent) IS NULL\n                                           THEN 'TABLE'\n                                       ELSE 'PARTITIONED TABLE' END\n                               WHEN 'p' THEN 'PARTITIONED TABLE'\n                               WHEN 'i' THEN 'INDEX'\n                               WHEN 'P' THEN 'PARTITIONED INDEX'\n                               WHEN 'S' THEN 'SEQUENCE'\n                               WHEN 'v' THEN 'VIEW'\n                               WHEN 'c' THEN 'TYPE'\n                               WHEN 'f' THEN 'FOREIGN TABLE'\n                               WHEN 'm' THEN 'MATERIALIZED VIEW'\n                               ELSE NULL END\n           ELSE NULL END AS table_type\nFROM pg_class pc\n         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\nWHERE pc.relkind IN (%s)\n  AND pc.oid NOT IN (SELECT inhrelid FROM pg_inherits)\n  AND pn.nspname = '%s'\nORDER BY pc.relname";
    }

    @Override
    public List<String> getExpectedDatabaseProductNames() {
        // A single expected product name, returned in a new mutable list on each call; the version
        // pattern above looks for the same word.
        return Lists.newArrayList("MatrixDB");
    }
}
