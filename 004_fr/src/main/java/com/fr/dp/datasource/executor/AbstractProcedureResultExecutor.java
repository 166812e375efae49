/*
 * Runs a stored procedure and reads one ResultSet from the executed call. That ResultSet is used
 * to derive column metadata, to hand rows to a visitor, or to back a streaming ProcedureResultSet.
 * Subclasses choose which ResultSet by implementing getResultSet. The call itself, statement
 * creation and parameter binding come from ProcedureExecutor.callProcedure and
 * createCallableStatement. The terminable flag is the only difference between the two metadata
 * entry points and is passed straight to callProcedure.
 */
package com.fr.dp.datasource.executor;

import com.fr.dp.config.domain.entities.bean.ProcedureParamBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.ProcedureResultSet;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.exception.FineDPException;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractProcedureResultExecutor extends ProcedureExecutor {
    public AbstractProcedureResultExecutor(String connectionName,
            String database,
            String schema,
            String procedureName,
            List<ProcedureParamBean> inParams) {
        super(connectionName, database, schema, procedureName, inParams);
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataTerminable() {
        return getColumnMetaData(true);
    }

    @Override
    public List<DPMetaColumn> getColumnMetaData() {
        return getColumnMetaData(false);
    }

    protected List<DPMetaColumn> getColumnMetaData(boolean terminable) {
        // Filled from inside the callback, because the lambda can only capture an effectively
        // final local, not assign a result to it.
        List<DPMetaColumn> dpMetaColumns = new ArrayList<>();
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(getConnectionName()).getDialect();
        super.callProcedure(statement -> {
            // Try-with-resources closes the ResultSet once its metadata is read; any failure here
            // is rethrown as GET_COLUMN_INFO_FAILED naming the procedure.
            try (ResultSet resultSet = getResultSet(statement)) {
                ResultSetMetaData rsMetaData = resultSet.getMetaData();
                dpMetaColumns.addAll(DBColumnTypeUtil.getDPMetaColumn(rsMetaData, dialect));
            } catch (Exception ex) {
                throw FineDPException.asException(
                        DBErrorCode.GET_COLUMN_INFO_FAILED,
                        String.format("Failed to get the meta information of the fields in the procedure: %s.", getProcedure().toString()),
                        ex);
            }
        }, terminable);
        // Columns are converted with the same dialect whose type mapping was used to read them.
        return dpMetaColumns.stream().map(dialect::toDialectColumn).collect(Collectors.toList());
    }


    @Override
    public void queryResult(JDBCExecutor.ResultSetVisitor<Void> resultSetVisitor, int fetchSize) {
        super.callProcedure(statement -> {
            // Fetch size is set on the statement before the ResultSet is taken, and the ResultSet
            // is handed to the visitor without being closed here.
            statement.setFetchSize(fetchSize);
            resultSetVisitor.handle(getResultSet(statement));
        }, false);
    }

    @Override
    public DPResultSet<Column, Record> streamSample(int limit) {
        try {
            // Passes the statement factory and this class's ResultSet lookup as method references,
            // so ProcedureResultSet builds and reads the call itself.
            return new ProcedureResultSet(this.getConnectionName(), this::createCallableStatement, this::getResultSet);
        } catch (SQLException ex) {
            throw FineDPException.asException(
                    DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format(
                            "DataBase[%s] get data failed!\n[%s][limit:%d]",
                            this.getConnectionName(),
                            this.getProcedure().getFullName(),
                            limit
                    ),
                    ex
            );
        }
    }

    /**
     * Picks the wanted ResultSet out of an executed call; the implementations here throw rather
     * than return null.
     */
    protected abstract ResultSet getResultSet(CallableStatement callableStatement) throws SQLException;
}
