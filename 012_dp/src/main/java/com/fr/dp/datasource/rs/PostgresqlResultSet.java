/*
 * Runs a PostgreSQL query through JDBC and prepares the column metadata and one column reader per
 * column, which the base class uses to turn rows into records. All of this work happens in the
 * constructor.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.handler.RdbmsRecordHandler;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.exception.FineDPException;

import java.sql.Statement;

public class PostgresqlResultSet extends AbstractJdbcResultSet {

    public PostgresqlResultSet(String connectionName, Statement reuseStatement, String sql, int limit, RdbmsRecordHandler jdbcRecordHandler) {
        try {
            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);

            // The dialect is needed below for both metadata conversion and column readers.
            this.dialect = datasource.getDialect(connectionName);

            createStatementIfNoReuse(connectionName, reuseStatement);

            // 按数据源配置设置fetchSize 防止数据过大
            statement.setFetchSize(datasource.getFetchSize(connectionName));

            // -1 means no row cap; any other value makes the driver silently drop rows beyond it.
            if (limit != -1) {
                statement.setMaxRows(limit);
            }

            resultSet = statement.executeQuery(sql);

            this.jdbcRecordHandler = jdbcRecordHandler;
            // Column metadata comes from the executed result, so it matches the columns the SQL
            // actually returns.
            dpMetaColumnList = DBColumnTypeUtil.getDPMetaColumn(resultSet.getMetaData(), dialect);

            columnMetaData = DBColumnTypeUtil.dpMetaColumnToDialect(dpMetaColumnList, dialect);

            // One reader per column in column order, so the reader at index i serves column i.
            for (DialectMetaColumn metaColumn : columnMetaData) {
                readers.add(dialect.columnDialect().getReader(metaColumn.getColumnType()));
            }

        } catch (Throwable e) {
            // Any failure, errors included, closes what was opened so far and is rethrown wrapped
            // with the connection name and the SQL.
            closeSafely();
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] get data failed!\n[%s]", connectionName, sql), e);
        }
    }
}
