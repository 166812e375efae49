/*
 * Checks whether database-wide supplemental logging of all columns is enabled on an Oracle
 * connection. doCheck opens an IndependentExecutor, and the helper runs the dialect's query and
 * reads SUPPLEMENTAL_LOG_DATA_ALL from the first row. That flag decides the outcome. Unlike the
 * other Oracle checks here, a negative answer yields only a warning with a localized message and
 * help reference link, and the check is registered for the frontend.
 */
package com.fr.dp.datasource.ri.reader.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPOracleDialect;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

import java.util.Collections;
import java.util.List;

public class OracleDatabaseAllSupplementalLoggingCheck extends AbstractConnectionCheckExecutor {

    @Override
    public String getCheckIdentifier() {
        return "ORACLE_LOGMINER_DATABASE_ALL_SUPPLEMENTAL_LOGGING_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Oracle_Database_All_Supplemental_Log_Check";
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        boolean allLoggingEnabled = isDatabaseAllSupplementalLoggingEnabled(independentExecutor, connectionName);
        if (allLoggingEnabled) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.WARNING);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Oracle_Database_All_Supplemental_Logging_Message"));
            result.setReferenceLink("https://docs.example/help/doc-view-98.html");
        }
        return result;
    }

    private boolean isDatabaseAllSupplementalLoggingEnabled(IndependentExecutor connectionExecutor, String connectionName) throws Exception {
        // The cast requires an Oracle dialect on the pooled connection, which also supplies the
        // SQL text.
        DPOracleDialect dialect = (DPOracleDialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        return connectionExecutor.queryResult(dialect.checkAllSupplementalLoggingSql(), resultSet -> {
            // An empty result counts as not enabled, and so does any value other than YES in any
            // letter case, such as NO.
            if (resultSet.next()) {
                return "YES".equalsIgnoreCase(resultSet.getString("SUPPLEMENTAL_LOG_DATA_ALL"));
            }
            return false;
        }, true);
    }

    @Override
    public List<CheckType> getCheckTypes() {
        // Registered for FRONTEND here, whereas the column type check registers only for BACKEND.
        return Collections.singletonList(CheckType.FRONTEND);
    }

}
