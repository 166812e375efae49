/*
 * Opens a stored-procedure result as a JDBC-backed result set. It takes a connection for the named
 * source from a new IndependentExecutor and builds the callable statement with the caller's first
 * function. After executing the statement, it pulls the result set out with the second function.
 * Column metadata read from that result set is mapped to dialect columns, and one reader per
 * column is looked up. The fields it fills are inherited from AbstractJdbcResultSet.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProcedureResultSet extends AbstractJdbcResultSet {

    public ProcedureResultSet(String connectionName, SQLFunction<Connection, CallableStatement> statementFunction,
                              SQLFunction<CallableStatement, ResultSet> resultSetFunction) throws SQLException {
        try {
            DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(connectionName);
            connection = new IndependentExecutor(connectionName).getConnection();
            dialect = rdbmsConnection.getDialect();
            // The statement is assigned before execute, so if execution or anything later in this
            // block fails, the field is already set when closeSafely runs.
            CallableStatement callableStatement = statementFunction.apply(connection);
            this.statement = callableStatement;
            callableStatement.execute();
            this.resultSet = resultSetFunction.apply(callableStatement);
            this.jdbcRecordHandler = rdbmsConnection.getDatasource().getRecordHandler();
            dpMetaColumnList = DBColumnTypeUtil.getDPMetaColumn(this.resultSet.getMetaData(), dialect);
            columnMetaData = DBColumnTypeUtil.dpMetaColumnToDialect(dpMetaColumnList, dialect);
            // Readers are added in the same order as columnMetaData, one per column, so the two
            // lists line up by index.
            for (DialectMetaColumn metaColumn : this.columnMetaData) {
                readers.add(dialect.columnDialect().getReader(metaColumn.getColumnType()));
            }
        } catch (Throwable e) {
            closeSafely();
            throw e;
        }
    }

    /**
     * A function allowed to throw SQLException, so the caller's statement-building and
     * result-extracting lambdas can call JDBC directly.
     */
    public interface SQLFunction<T, R> {
        R apply(T t) throws SQLException;
    }
}
