/*
 * Checks that an Oracle database runs in ARCHIVELOG mode. doCheck opens an IndependentExecutor,
 * and getArchiveLogMode runs the query supplied by the connection's Oracle dialect and reads the
 * LOG_MODE column of the first row. That mode string alone decides pass or not pass.
 */
package com.fr.dp.datasource.ri.reader.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPOracleDialect;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

public class OracleArchiveLogModeCheck extends AbstractConnectionCheckExecutor {

    @Override
    public String getCheckIdentifier() {
        return "ORACLE_LOGMINER_LOG_MODE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Oracle_Log_Mode_Check";
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        String archiveLogMode = getArchiveLogMode(independentExecutor, connectionName);
        // The comparison ignores case, so archivelog and ARCHIVELOG both pass; any other value,
        // such as NOARCHIVELOG, fails and is quoted in the localized message.
        if ("ARCHIVELOG".equalsIgnoreCase(archiveLogMode)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
            result.setMessage("");
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Oracle_Log_Mode_Message", archiveLogMode));
            result.setReferenceLink("https://docs.example/help/doc-view-98.html");
        }
        return result;
    }

    private String getArchiveLogMode(IndependentExecutor connectionExecutor, String connectionName) throws Exception {
        // The cast requires the pooled connection's dialect to be DPOracleDialect; any other
        // dialect raises ClassCastException.
        DPOracleDialect dialect = (DPOracleDialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        return connectionExecutor.queryResult(dialect.checkArchivelogModeSql(), resultSet -> {
            // Only the first row is read, so the dialect's query is expected to return the mode as
            // a single row.
            resultSet.next();
            return resultSet.getString("LOG_MODE");
        }, true);
    }
}
