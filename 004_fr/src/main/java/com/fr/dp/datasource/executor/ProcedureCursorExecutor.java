/*
 * Reads a procedure's result from an output parameter that holds a cursor, located by name among
 * the procedure's parameters. createCallableStatement calls dealProcedureParams, which records the
 * matching parameter's position in cursorIndex. getResultSet then reads that position from the
 * executed statement, so the index must be set on the same executor before reading.
 */
package com.fr.dp.datasource.executor;

import com.fr.dp.config.domain.entities.bean.ProcedureParamBean;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public class ProcedureCursorExecutor extends AbstractProcedureResultExecutor {
    /**
     * 游标所在列名
     */
    private final String cursor;

    /**
     * 游标所在列下标
     */
    private int cursorIndex = -1;


    public ProcedureCursorExecutor(String connectionName,
            String database,
            String schema,
            String procedureName,
            List<ProcedureParamBean> inParams,
            String cursor) {
        super(connectionName, database, schema, procedureName, inParams);
        this.cursor = cursor;
    }

    @Override
    protected ResultSet getResultSet(CallableStatement callableStatement) throws SQLException {
        try{
            ResultSet resultSet = (ResultSet) callableStatement.getObject(cursorIndex);
            if (resultSet == null) {
                throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_RESULT_SET_EMPTY);
            }
            return resultSet;
        }catch (ClassCastException ex){
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_COLUMN_NOT_CURSOR);
        }
    }

    @Override
    protected void dealProcedureParams(List<ProcedureMetaParam> procedureParams) {
        // Matching uses StringUtils.equals on the parameter name, and only the first match counts
        // if names repeat.
        Optional<ProcedureMetaParam> first = procedureParams.stream()
                .filter(p -> StringUtils.equals(cursor, p.getName()))
                .findFirst();
        if (first.isPresent()){
            cursorIndex = first.get().getPosition();
            return;
        }
    }
}
