/*
 * JDBC datasource for ClickHouse, registered under "clickhouse" with three candidate driver class
 * names. Table DDL is fetched with the dialect's show-create statement.
 * getPipeColumnMetaDataByTable parses that DDL to accept only CollapsingMergeTree tables, and
 * marks their ORDER BY columns as logical primary keys for real-time pipelines. The server version
 * comes from select version(), with the parent's answer used if that query fails.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.core.db.TableProcedure;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPClickHouseDialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.ClickHouseDirtyDataProvider;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.ri.writer.exception.ClickHouseCMTRealTimeErrorCode;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.CreateTableStatementParser;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("clickhouse")
public class ClickHouseDatasource extends AbstractRdbmsDatasource<DPClickHouseDialect> {
    /**
     * Engine name that CreateTableStatementParser looks for in the CREATE TABLE text.
     */
    public static final String CMT_TABLE_ENGINE = "CollapsingMergeTree";

    protected ClickHouseDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPClickHouseDialect> dialects) {
        super("clickhouse", new String[]{"ru.yandex.clickhouse.ClickHouseDriver",
                "cc.blynk.clickhouse.ClickHouseDriver",
                "com.clickhouse.jdbc.ClickHouseDriver"},
                stepClasses,
                stepTypes,
                dialects);
    }

    public String dsTypeName() {
        return "ClickHouse";
    }

    protected String getTableName(TableProcedure tableProcedure) {
        // Joins schema and name with a dot and no quoting, e.g. schema db1 and table t gives
        // db1.t.
        return tableProcedure.getSchema() + "." + tableProcedure.getName();
    }

    public boolean isSupportNotNull() {
        return true;
    }

    public boolean ddlWriteSupport() {
        return true;
    }

    @Override
    public String getDetailedVersion(Connection connection) {
        // The supplied connection is a try-with-resources resource, so it is closed on exit and
        // the caller must not reuse it.
        try (Connection conn = connection;
             Statement statement = conn.createStatement();
             ResultSet resultSet = statement.executeQuery("select version()")) {
            resultSet.next();
            return resultSet.getString(1);
        } catch (SQLException e) {
            DPLogger.getLogger().error("get clickhouse detail version failed", e);
            return super.getDetailedVersion(connection);
        }
    }

    /**
     * 获取创建表的SQL
     *
     * @param dsName DP数据源名称
     * @param table  表信息
     * @return 创建表的SQL
     */
    @Override
    public String getCreateTableSql(String dsName, DBTable table) {
        String showCreateTableSql = getDialect(dsName).showCreateTableSql(table.getFullName());
        JDBCExecutor connectionExecutor = new JDBCExecutor(dsName);
        try {
            // The queryResult callback cannot throw checked exceptions, so any failure is rethrown
            // unchecked through sneakyThrow.
            return connectionExecutor.queryResult(showCreateTableSql, resultSet -> {
                try {
                    // Only the first column of the first row is read, which holds the DDL text. An
                    // empty result raises JDBC_RESULT_VALUE_ERROR.
                    if (resultSet.next()) {
                        return resultSet.getString(1);
                    }
                    throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
                            String.format("%s failed to get the create table sql.", table.getFullName()));
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, null, true);
        } catch (SQLException e) {
            // An SQLException from the executor is wrapped with the same error code and message,
            // and keeps its cause.
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
                    String.format("%s failed to get the create table sql.", table.getFullName()), e);
        }
    }

    // 仅支持CollapsingMergeTree表，排序键字段作为逻辑主键
    @Override
    public List<DPMetaColumn> getPipeColumnMetaDataByTable(String dsName, DBTable table) {
        String sql = getCreateTableSql(dsName, table);
        // Tables using any other engine are rejected before column metadata is read.
        boolean cmtTable = CreateTableStatementParser.validCMTTable(sql, CMT_TABLE_ENGINE);
        if (!cmtTable) {
            throw FineDPException.asException(ClickHouseCMTRealTimeErrorCode.CLICKHOUSE_TABLE_INVALID);
        }
        // Example: DDL with ORDER BY (id, ts) gives ["id", "ts"]. Columns id and ts get
        // logicalPk=true and all others keep their current value. Matching is an exact
        // List.contains on the column name.
        List<String> orderBy = CreateTableStatementParser.extractOrderByFields(sql);
        List<DPMetaColumn> columns = getColumnMetaDataByTable(dsName, table, false);
        columns.stream()
                .filter(c -> orderBy.contains(c.getName()))
                .forEach(c -> c.setLogicalPk(true));
        return columns;
    }

    public DirtyDataProvider getDirtyDataProvider() {
        return ClickHouseDirtyDataProvider.INSTANCE;
    }

    // 在lambda中抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the checked exception escapes without
        // being declared. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t); the method never returns normally.
        throw (T) thrown;
    }
}
