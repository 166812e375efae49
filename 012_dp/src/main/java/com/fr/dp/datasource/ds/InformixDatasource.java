/*
 * Implements the "informix" relational datasource. Column metadata is read through
 * JDBCExecutor.queryResult on the raw query, and each column is converted by the dialect's
 * ColumnDialect mapping. When a failure's cause chain holds a SQLException with error code -201
 * and the pooled connection URL lacks DELIMIDENT=Y, a localized query error with an enabling hint
 * is thrown. Otherwise a generic connection error is thrown. sqlCheckExecute applies the same
 * check to each failing statement before the caller's handler runs. A fixed dirty-data provider is
 * exposed.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.core.db.TableProcedure;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPInformixDialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.InformixDirtyDataProvider;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.RdbmsException;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Informix 数据源
 *
 */

@DPBean
@DPScope("prototype")
@Datasource
public class InformixDatasource extends AbstractRdbmsDatasource<DPInformixDialect> {

    protected InformixDatasource(String[] hierCls,
                                 PluginType[] hierTypes,
                                 List<DPInformixDialect> dialects) {
        super("informix", new String[]{
                "com.informix.jdbc.IfxDriver",
        }, hierCls, hierTypes, dialects);
    }

    public String dsTypeName() {
        return "Informix";
    }



    /**
     * informix 连接字符串 DELIMIDENT
     */
    private final static String DELIMIDENT_Y = "DELIMIDENT=Y";

    /**
     * informix 语法错误码
     */
    private final static int INFORMIX_SQL_SYNTAX_ERROR_CODE = -201;

    /**
     * Qualifies the procedure name with its schema using a dot.
     */
    protected String getTableName(TableProcedure procedure) {
        return procedure.getSchema() + "." + procedure.getName();
    }

    @Override
    public List<DPMetaColumn> getColumnMetaData(String connectionName, String querySql) {
        // The query is passed unwrapped; the boolean false is the cancel token, and only
        // getColumnMetaDataTerminable passes true.
        return getColumnMetaData(new JDBCExecutor(connectionName), querySql, false);
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataTerminable(String connectionName, String querySql) {
        return getColumnMetaData(new JDBCExecutor(connectionName), querySql, true);
    }

    /**
     * 字段是系统关键字，需要抛出异常，提示开启delimident参数
     */
    @Override
    protected List<DPMetaColumn> getColumnMetaData(JDBCExecutor jdbcExecutor,
                                                   String querySql,
                                                   boolean cancelToken) {

        // The executor's DB name doubles as the connection name for the dialect lookup, the URL
        // check and the error text.
        String connectionName = jdbcExecutor.getDbName();
        DPDialect dialect = getDialect(connectionName);
        try {
            List<DPMetaColumn> metaColumns = jdbcExecutor.queryResult(querySql, resultSet -> {
                try {
                    ResultSetMetaData metaData = resultSet.getMetaData();
                    return DBColumnTypeUtil.getDPMetaColumn(metaData, dialect);
                } catch (Exception ex) {
                    // Metadata extraction failures inside the callback are wrapped as
                    // GET_COLUMN_INFO_FAILED. They then reach the outer catch, where the cause
                    // chain is still inspected.
                    throw FineDPException.asException(DBErrorCode.GET_COLUMN_INFO_FAILED, String.format("Failed to get " +
                            "the meta information of the fields in the table:%s. Please contact the DBA to check the " +
                            "SQL information.", querySql), ex);
                }
            }, 1, cancelToken);
            // The dialect must implement ColumnDialect; every column passes through
            // toDialectColumn.
            return metaColumns.stream().map(((ColumnDialect) dialect)::toDialectColumn)
                    .collect(Collectors.toList());

        } catch (Exception e) {
            // Cancellation is handed to TerminableExceptionUtils before any SQL-specific handling.
            TerminableExceptionUtils.handleCancelException(e);
            // The whole cause chain is scanned because the SQLException may sit under wrapping
            // exceptions. The first qualifying -201 throws and ends the scan.
            List<Throwable> list = ExceptionUtils.getThrowableList(e);
            for (Throwable throwable : list) {
                if (throwable instanceof SQLException) {
                    handleInformixSpecificSqlException(((SQLException) throwable), connectionName, querySql);
                }
            }
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] get column failed", connectionName), e);
        }

    }

    /**
     * Case-insensitive substring test, so "delimident=y" anywhere in the URL counts as enabled.
     */
    private static boolean isConnectionUrlEnableDelimident(String connectionUrl) {
        return StringUtils.containsIgnoreCase(connectionUrl, DELIMIDENT_Y);
    }

    /**
     * Acts only on error code -201 with the flag missing from the URL. In every other case it
     * returns normally and the caller continues.
     */
    private void handleInformixSpecificSqlException(SQLException sqlException, String dbName, String sql) {
        // informix 的 delimident 参数未开启的错误提示
        if (sqlException.getErrorCode() == INFORMIX_SQL_SYNTAX_ERROR_CODE) {
            // informix url双引号不能作为分割符 (关键字场景)
            String connectionUrl = DPConnectionPool.getRdbmsConnection(dbName).getUrl();
            if (!isConnectionUrlEnableDelimident(connectionUrl)) {
                throw RdbmsException.asQueryException(sqlException, sql,
                        InterProviderFactory.getProvider().getLocText("Dec-Fdl_Execute_Sql_Error_Informix_01_delimident_not_enabled_tip"));
            }
        }
    }

    @Override
    public void sqlCheckExecute(String connectionName, boolean cancelToken, JDBCExecutor.ExceptionHandler handler, String... sqls) {
        JDBCExecutor jdbcExecutor = new JDBCExecutor(connectionName);

        try {
            // Blank statements are dropped and the rest go through SqlUtil.formatSemicolon. For
            // each failing statement, the Informix check runs first and may throw, in which case
            // the caller's handler is not reached.
            jdbcExecutor.execute((sql, e) -> {
                handleInformixSpecificSqlException(e, connectionName , sql);
                handler.handle(sql,e);
            }, cancelToken, Arrays.stream(sqls)
                    .filter(StringUtils::isNotBlank)
                    .map(SqlUtil::formatSemicolon)
                    .toArray(String[]::new));
        } catch (Exception e) {
            TerminableExceptionUtils.handleCancelException(e);
            // The message lists the original sqls array, including any blank entries that were
            // filtered out before execution.
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] sql check execute failed!\n[%s]",
                            connectionName, Arrays.toString(sqls)), e);
        }
    }

    public boolean isSupportNotNull() {
        return true;
    }

    public DirtyDataProvider getDirtyDataProvider() {
        // Returns one shared provider instance rather than a new one per datasource.
        return InformixDirtyDataProvider.INSTANCE;
    }
}
