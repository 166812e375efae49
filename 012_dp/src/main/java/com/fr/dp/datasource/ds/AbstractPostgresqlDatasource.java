/*
 * PostgreSQL-family data source that adds version probing, table listing from pg_class, result
 * sets built on the PostgreSQL record handler, product-name detection for compatible engines and
 * view DDL rebuilding. getTables turns the requested DBTableTypes into dialect type strings, then
 * into relkind abbreviations that are formatted into the template from
 * getOnlyOrdinaryTableAndPartitionedTableSqlTemplate, and groups the returned rows back under the
 * DBTableType they came from. For dialect versions below 10.0 it defers to the parent listing.
 * getDatabaseProductInfo takes the parent's product info and renames it when the detail version
 * text names a known compatible engine.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.core.db.TableProcedure;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.db.SimpleDatabaseProductInfo;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPDialectVersion;
import com.fr.dp.datasource.dialect.DPPostgresDialectVersion;
import com.fr.dp.datasource.dialect.PostgreSQLTableDetailType;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.PostgresqlDirtyDataProvider;
import com.fr.dp.datasource.ds.handler.PostgresqlRecordHandler;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.PostgresqlResultSet;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.utils.PostgreSQLUtils;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * PostgreSQL系列数据源父类
 */
public abstract class AbstractPostgresqlDatasource<T extends AbstractPostgreSqlSeriesDialect> extends AbstractRdbmsDatasource<T> {

    protected AbstractPostgresqlDatasource(
            String dsName,
            String[] driverClasses,
            String[] stepClasses,
            PluginType[] types,
            List<T> dialectList) {
        // Unlike the MySQL variant, this passes a PostgresqlRecordHandler to the parent;
        // createDPResultSet later hands jdbcRecordHandler to each PostgresqlResultSet.
        super(dsName, driverClasses, stepClasses, types, new PostgresqlRecordHandler(), dialectList);
    }

    @Override
    public String getDetailedVersion(Connection connection) {
        // The caller's connection is closed when this method returns, on both the normal and
        // fallback paths.
        try (Connection conn = connection) {
            try (Statement statement = conn.createStatement()) {
                try {
                    StringBuilder sb = new StringBuilder();
                    try (ResultSet versionRs = statement.executeQuery("SELECT VERSION()")) {
                        versionRs.next();
                        sb.append(versionRs.getString(1));
                    }
                    // SHOW SERVER_VERSION has its own catch so that its failure drops only the
                    // suffix and keeps the VERSION() text instead of switching to metadata.
                    try {
                        try (ResultSet serverVersionRs = statement.executeQuery("SHOW SERVER_VERSION")) {
                            if (serverVersionRs.next()) {
                                // Example: VERSION() "PostgreSQL 14.x on ..." and server version
                                // "14.x" give "PostgreSQL 14.x on ..., server_version: 14.x".
                                sb.append(", ").append("server_version: ").append(serverVersionRs.getString(1));
                            }
                        }
                    } catch (Throwable t) {
                        DPLogger.getLogger().error("AbstractPostgresqlDatasource SHOW SERVER_VERSION error", t);
                    }
                    return sb.toString();
                } catch (Exception e) {
                    DPLogger.getLogger()
                            .error("get detailed database version error, try using jdbc connection database metadata as a fallback approach", e);
                    DatabaseMetaData metaData = conn.getMetaData();
                    String databaseProductName = metaData.getDatabaseProductName();
                    String databaseProductVersion = metaData.getDatabaseProductVersion();
                    return databaseProductName + " " + databaseProductVersion;
                }
            }
        } catch (Exception ex) {
            ExceptionUtils.rethrow(ex);
        }
        return null;
    }

    @Override
    protected Map<DBTableType, List<TableBean>> getTables(String dbName, String database, String schema, DBTableType... tableTypes) {
        List<String> tableTypeStrList = new ArrayList<>();
        Map<String, DBTableType> type2DbType = new HashMap<>();
        DPDialect dialect = getDialect(dbName);
        DPDialectVersion version = dialect.getVersion();
        // The pg_class query reads pg_partitioned_table and relkind 'p', which PostgreSQL catalogs
        // before 10 lack, so older versions use the parent's listing; versions that are not
        // DPPostgresDialectVersion go on to the query.
        if( version instanceof DPPostgresDialectVersion && ((DPPostgresDialectVersion) dialect.getVersion()).compare(DPPostgresDialectVersion.V10_0) < 0){
            return super.getTables(dbName, database, schema, tableTypes);
        }
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        for (DBTableType dbTableType : tableTypes) {
            // type2DbType maps each dialect type string back to its DBTableType; if two requested
            // types share a string, the later one wins.
            List<String> types = getTableTypes(dialect, dbTableType);
            tableTypeStrList.addAll(types);
            types.forEach(tableType -> {
                type2DbType.put(tableType, dbTableType);
            });
        }
        HashMap<String, String> tableTypeToAbbreviation = PostgreSQLUtils.getTableTypeToAbbreviation();
        // Types with no abbreviation become "", and distinct collapses repeats. Example:
        // abbreviations r and p give "'r', 'p'"; with no table types requested the result is "''",
        // which matches no relkind and yields an empty map.
        String InClauseElements = tableTypeStrList
                .stream()
                .map(tableType -> {
                    String abbr = tableTypeToAbbreviation.get(tableType);
                    return abbr != null ? abbr : "";
                })
                .distinct()
                .collect(Collectors.joining("', '", "'", "'"));
        // schema 放在单引号字面量中，需转义其中的单引号
        String sql = String.format(getOnlyOrdinaryTableAndPartitionedTableSqlTemplate(), InClauseElements,
                schema == null ? null : schema.replace("'", "''"));
        // LinkedHashMap keeps groups in the order their first table appears, and rows arrive
        // sorted by relname.
        Map<DBTableType, List<TableBean>> dbTableTypeTables = new LinkedHashMap<>();
        try {
            connectionExecutor.queryResult(sql, resultSet -> {
                while (resultSet.next()) {
                    String tableName = resultSet.getString(1);
                    String tableType = resultSet.getString(2);
                    // Column 2 holds the label computed by the query's CASE, such as TABLE or
                    // PARTITIONED TABLE. It is both the key into type2DbType and the alias for the
                    // detail type, so grouping works only when these labels equal the dialect's
                    // type strings.
                    PostgreSQLTableDetailType detailType = PostgreSQLTableDetailType.fromAlias(tableType);
                    // A label missing from type2DbType gives a null DBTableType, and such rows are
                    // grouped under a null key.
                    TableBean tableBean = new TableBean(tableName, type2DbType.get(tableType),
                            detailType != null ? detailType.name() : null);
                    dbTableTypeTables
                            .computeIfAbsent(type2DbType.get(tableType), k -> new ArrayList<>())
                            .add(tableBean);
                }
                return null;
            }, false);
            return dbTableTypeTables;
        } catch (Exception ex) {
            // Any failure, including SQL errors inside the row callback, is wrapped as
            // GET_TABLE_ERROR.
            throw FineDPException.asException(DBErrorCode.GET_TABLE_ERROR, ex);
        }
    }


    /**
     * The first %s takes the quoted relkind list and the second takes the escaped schema name.
     * Labels depend on the namespace: pg_catalog and information_schema give SYSTEM kinds,
     * pg_toast gives SYSTEM TOAST kinds, other names starting with pg_ give TEMPORARY kinds, and
     * all other schemas give plain kinds. A plain 'r' table found in pg_partitioned_table is also
     * labelled PARTITIONED TABLE. Relations that inherit from a partitioned table are excluded, so
     * partitions are not listed beside their parent.
     */
    protected String getOnlyOrdinaryTableAndPartitionedTableSqlTemplate() {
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
                "                                       WHEN (SELECT partrelid FROM pg_partitioned_table WHERE pc.oid = partrelid) IS NULL\n" +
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
                "  AND pc.oid NOT IN (SELECT inhrelid\n" +
                "                                 FROM pg_inherits\n" +
                "                                 WHERE inhparent IN (SELECT partrelid\n" +
                "                                                     FROM pg_partitioned_table))\n" +
                "  AND pn.nspname = '%s'\n" +
                "ORDER BY pc.relname";
    }

    protected String getTableName(TableProcedure tableProcedure) {
        // Builds an unquoted "schema.name" string, e.g. schema public and table orders give
        // "public.orders".
        return tableProcedure.getSchema() + "." + tableProcedure.getName();
    }

    public DPResultSet<Column, Record> createDPResultSet(String connectionName, Statement stmt, String sql, int limit) {
        return new PostgresqlResultSet(connectionName, stmt, sql, limit, jdbcRecordHandler);
    }

    public boolean ddlWriteSupport() {
        return true;
    }

    public boolean isSupportNotNull() {
        return true;
    }

    public DirtyDataProvider getDirtyDataProvider() {
        return PostgresqlDirtyDataProvider.INSTANCE;
    }

    protected DBSupportType[] getDBSupportTypes() {
        return new DBSupportType[] { DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE, DBSupportType.DELETE, DBSupportType.TRUNCATE, DBSupportType.CREATE,DBSupportType.RENAME_TABLE };
    }

    public String realtimeWriterStepName(String loadType) {
        // The load type is ignored; every load type gets the parent's default writer step name.
        return super.realtimeWriterStepName();
    }


    @Override
    public DatabaseProductInfo getDatabaseProductInfo(Connection connection) {
        DatabaseProductInfo databaseProductInfo = super.getDatabaseProductInfo(connection);
        String detailVersion = databaseProductInfo.getDetailVersion();
        // find() takes the leftmost match in the detail text, so a string naming two engines
        // reports the one that appears first.
        Pattern pattern = Pattern.compile("(MatrixDB|Greenplum|GaussDB|KingbaseES|SeaboxSQL|Redshift)");
        Matcher matcher = pattern.matcher(detailVersion);
        // 创建兼容性数据库产品信息，匹配到真实的名称
        if (matcher.find()) {
            String realDatabaseProductName = matcher.group(1);
            // Only the product name changes; version numbers, detail text and properties are
            // copied from the parent's info.
            return new SimpleDatabaseProductInfo(
                    realDatabaseProductName,
                    databaseProductInfo.getProductVersion(),
                    detailVersion,
                    databaseProductInfo.getMajorVersion(),
                    databaseProductInfo.getMinorVersion(),
                    databaseProductInfo.getProperties()
            );
        }
        // Detail text with no listed engine name keeps the parent's info unchanged.
        return databaseProductInfo;
    }

    public String getCreateViewSql(String connName, DBTable dbTable) {
        DPDialect dialect = getDialect(connName);
        String fullName = dialect.fullNameWithQuote(dbTable);
        // Unlike the MySQL variant, the dialect gets the bare table name instead of the quoted
        // full name.
        String querySql = dialect.showCreateViewSql(dbTable.getSchemaName(), dbTable.getTableName());
        JDBCExecutor connectionExecutor = new JDBCExecutor(connName);
        try {
            return connectionExecutor.queryResultWithoutCheck(querySql, resultSet -> {
                if (resultSet.next()) {
                    //concat sql with full name
                    return String.format("CREATE VIEW %s AS %s", fullName, resultSet.getString(1));
                } else {
                    throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, String.format("%s failed to get the create view sql.", fullName));
                }
            }, true);
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, String.format("%s failed to get the create view sql.", fullName), e);
        }
    }
}
