/*
 * Runs a SQL query on a named relational connection and fills the fields inherited from
 * AbstractJdbcResultSet. It takes the dialect and fetch size from the datasource, applies an
 * optional row cap, executes the query, and then builds column metadata plus one value reader per
 * column. If any step fails, whatever was opened is closed and the error is rethrown.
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

public class SqlserverResultSet extends AbstractJdbcResultSet {

    public SqlserverResultSet(String connectionName, Statement reuseStatement, String sql, int limit, RdbmsRecordHandler jdbcRecordHandler) {
        try {
            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
            dialect = datasource.getDialect(connectionName);

            // Uses the given statement when one is passed in; otherwise it creates one for this
            // connection.
            createStatementIfNoReuse(connectionName, reuseStatement);

            this.statement.setFetchSize(datasource.getFetchSize(connectionName));

            // -1 means no cap; for example, a limit of 1000 makes the driver return at most 1000
            // rows.
            if (limit != -1) {
                this.statement.setMaxRows(limit);
            }

            this.resultSet = this.statement.executeQuery(sql);
            this.jdbcRecordHandler = jdbcRecordHandler;
            this.dpMetaColumnList = DBColumnTypeUtil.getDPMetaColumn(resultSet.getMetaData(), dialect);
            this.columnMetaData = DBColumnTypeUtil.dpMetaColumnToDialect(dpMetaColumnList, dialect);

            // Readers are added in column order, so reader i reads column i of each row.
            for (DialectMetaColumn metaColumn : columnMetaData) {
                readers.add(dialect.columnDialect().getReader(metaColumn.getColumnType()));
            }
        } catch (Throwable e) {
            // Catching Throwable means any failure closes the statement and result set before it
            // is wrapped into the connection error code.
            closeSafely();
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s] get data failed!\n[%s]", connectionName, sql), e);
        }
    }
}
