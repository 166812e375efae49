/*
 * Checks whether CDC is enabled on the current SQL Server database. doCheck asks
 * isCurrentDatabaseCdcEnabled, which takes the SQL text from the dialect of the pooled connection
 * with the same name and runs it on a new IndependentExecutor. A true first-column value passes
 * with no message; anything else fails with a localized message and a reference link.
 */
package com.fr.dp.datasource.ri.reader.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPSqlServer2005Dialect;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

public class SQLServerCDCEnableStatusCheck extends AbstractConnectionCheckExecutor {


    @Override
    public String getCheckIdentifier() {
        return "SQLSERVER_CDC_ENABLED_STATUS_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_SQLServer_CDC_Enable_Status_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        if (isCurrentDatabaseCdcEnabled(independentExecutor, connectionName)) {
            // Passing sets no message, unlike the failing branch.
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_SQLServer_CDC_Not_Enable"));
            result.setReferenceLink("https://docs.vendor.example/doc-view-99.html");
        }
        return result;
    }

    private boolean isCurrentDatabaseCdcEnabled(IndependentExecutor connectionExecutor, String connectionName) throws Exception {
        // The cast requires the pooled connection's dialect to be a DPSqlServer2005Dialect; any
        // other dialect raises ClassCastException out of doCheck.
        DPSqlServer2005Dialect dialect = (DPSqlServer2005Dialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        return connectionExecutor.queryResult(dialect.checkCdcEnabledSql(), rs -> {
            // Only the first row's first column is read. JDBC getBoolean returns false for SQL
            // NULL, so a NULL value fails the check.
            rs.next();
            return rs.getBoolean(1);
        }, true);
    }
}
