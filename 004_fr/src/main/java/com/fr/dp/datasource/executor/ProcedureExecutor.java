/*
 * Calls a stored procedure through JDBC, binding its input values by parameter name and
 * registering its output parameters. Each statement build looks up the procedure's parameter list
 * from the data source and lets subclasses inspect it through dealProcedureParams. It then builds
 * the dialect's call text with one placeholder per parameter and fills the statement in fillParam.
 * callProcedure runs that statement through JDBCExecutor with an optional visitor for the executed
 * statement; execute passes no visitor. The metadata, sampling and query methods throw
 * UnsupportedOperationException here.
 */
package com.fr.dp.datasource.executor;

import com.fr.dp.config.domain.entities.bean.ProcedureParamBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.ExecutorErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProcedureExecutor extends AbstractDataBaseExecutor {
    private final DBTable procedure;
    private final List<ProcedureParamBean> inParams;

    public ProcedureExecutor(String connectionName, String database, String schema, String procedureName, List<ProcedureParamBean> inParams) {
        super(connectionName);
        // Database, schema and procedure name are combined once into the DBTable used both for the
        // parameter lookup and for the quoted name in the call text.
        this.procedure = DBTable.ofDBTable(database, schema, procedureName);
        this.inParams = inParams;
    }

    public DBTable getProcedure() {
        return procedure;
    }

    public List<ProcedureParamBean> getInParams() {
        return inParams;
    }

    @Override
    public void execute() {
        // No visitor and terminable set to true: the procedure is run for its effects only.
        callProcedure(null, true);
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataTerminable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<DPMetaColumn> getColumnMetaData() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DPResultSet<Column, Record> streamSample(int limit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryResult(JDBCExecutor.ResultSetVisitor<Void> resultSetVisitor,
            int fetchSize) {
        throw new UnsupportedOperationException();
    }

    protected void callProcedure(JDBCExecutor.CallableStatementResultVisitor resultVisitor,
            boolean terminable) {
        JDBCExecutor jdbcExecutor = new JDBCExecutor(getConnectionName());
        try {
            // The factory is passed as a method reference, so parameters are looked up and bound
            // each time JDBCExecutor builds the statement.
            jdbcExecutor.callProcedure(this::createCallableStatement, resultVisitor, terminable);
        } catch (Throwable throwable) {
            // Every throwable first goes to handleCancelException; whatever returns from it is
            // wrapped as EXECUTE_ERROR with the connection and procedure in the message.
            TerminableExceptionUtils.handleCancelException(throwable);
            throw FineDPException.asException(
                    ExecutorErrorCode.EXECUTE_ERROR,
                    String.format(
                            "procedure call [%s][%s]\n execute failed ! Please check!",
                            this.getConnectionName(),
                            this.getProcedure()
                    ),
                    throwable
            );
        }
    }

    protected CallableStatement createCallableStatement(Connection connection) throws SQLException {
        DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(this.getConnectionName());
        RdbmsDatasource datasource = rdbmsConnection.getDatasource();
        DPDialect dialect = rdbmsConnection.getDialect();
        // Parameter metadata is fetched on every statement build, so binding follows the order the
        // data source reports, not the order of inParams.
        List<ProcedureMetaParam> procedureParams = datasource.getProcedureParams(getConnectionName(), procedure);
        // Runs before any binding, so a subclass records positions from the same parameter list
        // that is bound below.
        dealProcedureParams(procedureParams);
        // One placeholder per parameter, in and out alike, in the order the data source returned
        // them.
        List<String> valuesHolder = procedureParams.stream()
                .map(p -> dialect.calcValueHolder(p))
                .collect(Collectors.toList());
        String callProcedureSql = dialect.callProcedureSql(dialect.fullNameWithQuote(procedure), valuesHolder);
        CallableStatement callableStatement = connection.prepareCall(callProcedureSql);
        fillParam(rdbmsConnection, procedureParams, callableStatement);
        return callableStatement;
    }

    protected void dealProcedureParams(List<ProcedureMetaParam> procedureParams) {
    }

    protected void fillParam(DPRdbmsConnection rdbmsConnection, List<ProcedureMetaParam> procedureParams, CallableStatement statement)
            throws SQLException {
        // Input values are keyed by name: with duplicate names the last bean wins, and a parameter
        // with no bean gets a null value wrapped in StringColumn.
        Map<String, String> paramValue = new HashMap<>();
        for (ProcedureParamBean paramBean : inParams) {
            paramValue.put(paramBean.getName(), paramBean.getValue());
        }
        RdbmsDatasource datasource = rdbmsConnection.getDatasource();
        DPDialect dialect = rdbmsConnection.getDialect();
        for (ProcedureMetaParam procedureParam : procedureParams) {
            if (procedureParam.isInParam()) {
                // The writer is chosen from the parameter's JDBC type, so the string value is
                // converted for that type when bound.
                ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> writer = dialect.columnDialect().getWriter(
                        procedureParam.getColumnType(),
                        rdbmsConnection
                );
                String value = paramValue.get(procedureParam.getName());
                DPMetaColumn metaColumn = DPMetaColumn.of(
                        procedureParam.getName(),
                        procedureParam.getColumnType(),
                        procedureParam.getColumnTypeName(),
                        null,
                        procedureParam.getPrecision(),
                        procedureParam.getScale()
                );
                datasource.getRecordHandler().fillRecord(
                        new StringColumn(value),
                        statement,
                        metaColumn,
                        procedureParam.getPosition() - 1,
                        writer
                );
            }
            // For a gaussdb data source, input binding above still happens but out parameters are
            // never registered.
            if ("gaussdb".equals(datasource.dsType())) {
                continue;
            }
            // A parameter for which both isInParam and isOutParam hold is bound above and also
            // registered here.
            if (procedureParam.isOutParam()) {
                statement.registerOutParameter(procedureParam.getPosition(), procedureParam.getColumnType());
            }
        }
    }


}
