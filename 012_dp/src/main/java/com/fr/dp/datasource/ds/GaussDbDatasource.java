/*
 * Adapts the PostgreSQL datasource to GaussDB by overriding its catalog queries, version parsing
 * and stored-procedure handling. Distribution and partition settings are read with
 * GaussDB-specific SQL built from the table's schema and table names, with single quotes doubled
 * by escapeLiteral. The partition lookup relies on the major version that getDatabaseProductInfo
 * extracts from the detail version string. Procedure parameter lists are filtered, checked for
 * contiguous positions, cut down to IN and INOUT, and then renumbered from 1. Procedure source is
 * fetched through a separate executor, and any failure is logged and rethrown as a
 * FineDPException.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.db.SimpleDatabaseProductInfo;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPGaussDbDialect;
import com.fr.dp.datasource.dialect.gp.distribute.DistributeConfig;
import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionKeyBean;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.GuassDbDirtyDataProvider;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DistributeConfigUtils;
import com.fr.dp.datasource.util.PartitionConfigUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.CollectionUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.third.guava.collect.Lists;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 华为GaussDB数据源
 *
 */
@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("hw-libr-a")
public class GaussDbDatasource extends AbstractPostgresqlDatasource<DPGaussDbDialect> {

    /**
     * The first %s takes the procedure name and the second takes the schema name, so callers must
     * format them in that order.
     */
    private static final String PROCEDURE_CONTENT_SQL = "select pg_get_functiondef(p.oid) from pg_catalog.pg_proc p join pg_catalog.pg_namespace n on p.pronamespace=n.oid where p.proname='%s' and n.nspname='%s'";

    /**
     * Hands the parent the type key "gaussdb" and two JDBC driver class names, together with the
     * step classes, step types and dialects it was given.
     */
    protected GaussDbDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPGaussDbDialect> dialects) {
        super("gaussdb", new String[]{"org.postgresql.Driver", "com.huawei.gauss200.jdbcDriver"}, stepClasses, stepTypes, dialects);
    }

    public String dsTypeName() {
        return "GaussDB 200";
    }

    @Override
    public DirtyDataProvider getDirtyDataProvider() {
        return GuassDbDirtyDataProvider.INSTANCE;
    }

    @Override
    public String realtimeWriterStepName(String loadType) {
        // A switch on a String throws NullPointerException when loadType is null. "COPY" selects
        // the GaussDB copy writer, while "JDBC" and any unrecognised value fall back to the
        // parent's default writer name.
        switch (loadType) {
            case "COPY":
                return "gaussdbcopy_realtime_writer";
            case "JDBC":
            default:
                return super.realtimeWriterStepName();
        }
    }

    @Override
    public DistributeConfig getTableDistributeConfig(String connectionName, DBTable dbTable) {
        // Locator codes H, M, N and R map to policy names, and any other code gives NULL. Joining
        // pg_attribute on attnum = ANY(pcattnum) returns one row per distribution key column, so a
        // two-column key produces two rows.
        final String sql = String.format("SELECT pn.nspname AS schema_name,\n" +
                "       pc.relname AS table_name,\n" +
                "       CASE pclocatortype\n" +
                "           WHEN 'H' THEN 'HASH'\n" +
                "           WHEN 'M' THEN 'MODULO'\n" +
                "           WHEN 'N' THEN 'ROUNDROBIN'\n" +
                "           WHEN 'R' THEN 'REPLICATED'\n" +
                "           END    AS distribute_policy,\n" +
                "       pa.attname AS distribute_key\n" +
                "FROM pgxc_class pxc\n" +
                "         LEFT JOIN pg_class pc ON pxc.pcrelid = pc.oid\n" +
                "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
                "         LEFT JOIN pg_attribute pa ON pa.attrelid = pc.oid AND pa.attnum = ANY (pxc.pcattnum)\n" +
                "WHERE pn.nspname = '%s'\n" +
                "AND pc.relname = '%s'", escapeLiteral(dbTable.getSchemaName()), escapeLiteral(dbTable.getTableName()));
        return DistributeConfigUtils.getGreenPlumOrGaussTableDistributeConfig(connectionName, sql);
    }

    @Override
    public DatabaseProductInfo getDatabaseProductInfo(Connection connection) {
        // find() searches the whole string, so for a detail version containing "GaussDB 8.1" the
        // major version becomes 8 and the minor version becomes 1.
        Pattern pattern = Pattern.compile("GaussDB (\\d+)\\.(\\d+)");
        DatabaseProductInfo databaseProductInfo = super.getDatabaseProductInfo(connection);
        String detailVersion = databaseProductInfo.getDetailVersion();
        Matcher matcher = pattern.matcher(detailVersion);
        if (matcher.find()) {
            int majorVersion = Integer.parseInt(matcher.group(1));
            int minorVersion = Integer.parseInt(matcher.group(2));
            return new SimpleDatabaseProductInfo(databaseProductInfo.getProductName(),
                    databaseProductInfo.getProductVersion(), detailVersion, majorVersion, minorVersion, databaseProductInfo.getProperties());
        } else {
            // When the pattern is absent, the parent's result is returned as is, so its major
            // version is whatever the parent set, and that value drives the partition check below.
            return databaseProductInfo;
        }
    }

    @Override
    public List<PartitionKeyBean> getTablePartitionConfig(String connectionName, DBTable dbTable) {
        // The version comes from the pooled connection's product info, which goes through the
        // parsing in getDatabaseProductInfo.
        DatabaseProductInfo databaseProductInfo = DPConnectionPool.getRdbmsConnection(connectionName).getDatabaseProductInfo();
        int majorVersion = databaseProductInfo.getMajorVersion();
        // 主版本低于8时不支持通过pg_partition获取分区配置
        if (majorVersion < 8) {
            throw FineDPException.asException(DatasourceErrorCode.GET_PARTITION_CONF_NOT_SUPPORTED);
        }
        // Only pg_partition rows with parttype 'r' are kept. Strategy codes r, l and v become
        // RANGE, LIST and VALUE, and any other code gives NULL. A multi-column partition key gives
        // one row per column.
        String sql = String.format("SELECT pn.nspname AS schema_name,\n" +
                "       pc.relname AS table_name,\n" +
                "       CASE pp.partstrategy\n" +
                "           WHEN 'r' THEN 'RANGE'\n" +
                "           WHEN 'l' THEN 'LIST'\n" +
                "           WHEN 'v' THEN 'VALUE'\n" +
                "           END    AS partition_strategy,\n" +
                "       pa.attname AS partition_column_name\n" +
                "FROM pg_partition pp\n" +
                "         LEFT JOIN pg_class pc ON pp.parentid = pc.oid\n" +
                "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n" +
                "         LEFT JOIN pg_attribute pa ON pc.oid = pa.attrelid AND pa.attnum = ANY (pp.partkey)\n" +
                "WHERE pp.parttype = 'r'\n" +
                "AND pn.nspname = '%s'\n" +
                "AND pc.relname = '%s'", escapeLiteral(dbTable.getSchemaName()), escapeLiteral(dbTable.getTableName()));
        return PartitionConfigUtils.getPostgresSeriesPartitionKeys(connectionName, sql);
    }

    public List<String> getExpectedDatabaseProductNames() {
        return Lists.newArrayList("GaussDB");
    }

    @Override
    protected String getOnlyOrdinaryTableAndPartitionedTableSqlTemplate() {
        // The first %s receives the relkind list and the second the schema name. A relkind 'r'
        // table is reported as PARTITIONED TABLE when pg_partition has rows whose parentid is its
        // oid. Schemas that start with pg_, and information_schema, get system, toast or temporary
        // labels instead.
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
                "                                       WHEN (SELECT DISTINCT parentid FROM pg_partition WHERE pc.oid = parentid) IS NULL\n" +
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
                "  AND pn.nspname = '%s'\n" +
                "ORDER BY pc.relname";
    }

    @Override
    public List<String> getProcedures(String dbName, String database, String schema) {
        try {
            // Only the map keys, the procedure names, are kept and the types are dropped. The list
            // follows the map's iteration order.
            Map<String, String> procedures = new JDBCExecutor(dbName).getProceduresWithType(database, schema);
            return new ArrayList<>(procedures.keySet());
        } catch (SQLException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURES_ERROR, e);
        }
    }

    @Override
    public List<ProcedureMetaParam> getProcedureParams(String dbName, DBTable dbTable) {
        List<ProcedureMetaParam> result;
        try {
            List<ProcedureMetaParam> proceduresColumns = new JDBCExecutor(dbName).getProceduresParams(dbTable.getDatabaseName(), dbTable.getSchemaName(), dbTable.getTableName());
            // Parameters with position 0 or below are dropped and the rest are sorted in ascending
            // order, so a run of positions 1..n ends with n.
            result = dealProceduresColumns(proceduresColumns)
                    .stream().filter(param -> param.getPosition() > 0)
                    .sorted(Comparator.comparingInt(ProcedureMetaParam::getPosition)).collect(Collectors.toList());
        } catch (SQLException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_COLUMNS_ERROR, e);
        }
        // 位置小于等于0的参数已被过滤，检查剩余参数的位置是否连续
        if (!CollectionUtil.isEmpty(result) && result.size() != result.get(result.size() - 1).getPosition()) {
            // The cast to Object makes the joined string a single logging argument rather than a
            // varargs array.
            DPLogger.getLogger().error("procedure param position not match : {}", (Object) result.stream().map(p -> String.format("%s : %d", p.getName(), p.getPosition())).collect(Collectors.joining(",")));
            throw FineDPException.asException(
                    DBErrorCode.JDBC_GET_PROCEDURE_COLUMNS_ERROR,
                    InterProviderFactory.getProvider().getLocText("FDL_Datasource_Procedure_Param_List", result.stream().map(ProcedureMetaParam::getName).collect(Collectors.joining(",")))
            );
        }
        // 只保留IN、INOUT类型的参数
        EnumSet<ProcedureMetaParam.ParamType> paramTypes = EnumSet.of(ProcedureMetaParam.ParamType.IN, ProcedureMetaParam.ParamType.INOUT);
        // OUT parameters and any other non-input types are removed here, which can leave gaps in
        // the positions.
        result = result.stream().filter(param -> paramTypes.contains(param.getParamType()))
                .sorted(Comparator.comparingInt(ProcedureMetaParam::getPosition))
                .collect(Collectors.toList());

        // 按顺序重新编号参数位置
        int curPosition = 1;
        // Renumbering changes the parameter objects in place. For IN at 1, OUT at 2 and IN at 3,
        // the result is two parameters at positions 1 and 2.
        for (ProcedureMetaParam param : result) {
            param.setPosition(curPosition++);
        }
        return result;
    }

    @Override
    public String getProcedureContent(String dbName, DBTable dbTable) {
        String querySql = String.format(PROCEDURE_CONTENT_SQL, escapeLiteral(dbTable.getTableName()), escapeLiteral(dbTable.getSchemaName()));
        // A new IndependentExecutor is created on each call to run the definition query against
        // dbName.
        IndependentExecutor connectionExecutor = new IndependentExecutor(dbName);
        try {
            return connectionExecutor.queryResultWithoutCheck(querySql, resultSet -> {
                try {
                    if (resultSet.next()) {
                        String procedureContent = resultSet.getString("pg_get_functiondef");
                        // Keeps the text between the first and last double quote, so a"b"c yields
                        // b. With no quote both indexes are -1 and substring throws, which ends in
                        // the outer catch.
                        int startIndex = procedureContent.indexOf("\"");
                        int endIndex = procedureContent.lastIndexOf("\"");
                        procedureContent = procedureContent.substring(startIndex + 1, endIndex);
                        return procedureContent;
                    }
                    // No matching row means the procedure was not found. This exception passes
                    // through sneakyThrow and is wrapped again by the outer catch.
                    throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR);
                } catch (Throwable e) {
                    // Rethrows checked exceptions from inside the lambda without wrapping them.
                    // The outer catch(Exception) handles them, but an Error is not an Exception
                    // and propagates past it.
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR, e);
        }
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        // Lists the operation kinds this datasource declares as supported.
        return new DBSupportType[]{DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE, DBSupportType.DELETE,
                DBSupportType.TRUNCATE, DBSupportType.CREATE, DBSupportType.PROCEDURE, DBSupportType.PROCEDURE_QUERY,
                DBSupportType.CONCURRENCY_READ, DBSupportType.RENAME_TABLE};
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeLiteral(String value) {
        // Doubling quotes turns O'Brien into O''Brien so it stays inside a SQL string literal. A
        // null input returns null, which String.format then writes as "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 在不声明受检异常的lambda中原样抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is thrown unchanged.
        // The RuntimeException return type lets callers write "throw sneakyThrow(e)", which the
        // compiler accepts as an exit.
        throw (T) thrown;
    }
}
