/*
 * Reads the procedure result that is returned as the index-th ResultSet of the call, counting from
 * 1, instead of taking it from an output parameter.
 */
package com.fr.dp.datasource.executor;

import com.fr.dp.config.domain.entities.bean.ProcedureParamBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.exception.FineDPException;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ProcedureQueryExecutor extends AbstractProcedureResultExecutor {

    /**
     * 下标以1开始
     */
    private final int index;

    public ProcedureQueryExecutor(
            String connectionName,
            String database,
            String schema,
            String procedureName,
            List<ProcedureParamBean> inParams,
            int index) {
        super(connectionName, database, schema, procedureName, inParams);
        this.index = index;
    }

    @Override
    protected ResultSet getResultSet(CallableStatement statement) throws SQLException {
        // Advances index minus one times: with index 3, getMoreResults runs twice and the third
        // result is read, while index 1 or less reads the first.
        for (int i = 1; i < index; i++) {
            statement.getMoreResults();
        }
        ResultSet resultSet = statement.getResultSet();
        // No ResultSet at that position is an error; DB2 sources get their own error code, others
        // the generic one, both citing the index.
        if (resultSet == null) {
            DPDatasource datasource = DPConnectionPool.getRdbmsConnection(this.getConnectionName()).getDatasource();
            if ("db2".equals(datasource.dsType())) {
                throw FineDPException.asException(DBErrorCode.DB2_GET_PROCEDURE_INDEX_OUT_QUERY, String.format("index : %d", index));
            }
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_INDEX_OUT_QUERY, String.format("index : %d", index));
        }
        return resultSet;
    }
}
