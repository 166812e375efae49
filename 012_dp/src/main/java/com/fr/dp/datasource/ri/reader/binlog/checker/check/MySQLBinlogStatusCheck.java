/*
 * Passes only when the dialect's binlog status query reports ON for the named connection;
 * otherwise the result is NOT_PASS with a fixed localized message and a help link.
 */
package com.fr.dp.datasource.ri.reader.binlog.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPMysqlDialect;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

public class MySQLBinlogStatusCheck extends AbstractConnectionCheckExecutor {
    @Override
    public String getCheckIdentifier() {
        return "MYSQL_BINLOG_STATUS_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Binlog_Status_Check_Name";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        // Requires the connection's dialect to be DPMysqlDialect, which supplies the status query.
        DPMysqlDialect dialect = (DPMysqlDialect)DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        Boolean isBinlogOpen = independentExecutor.queryResult(dialect.binlogStatus(),rs ->{
            // Only the first row's second column is examined, case-insensitively; an empty result
            // set or any other value, such as OFF or null, yields false.
            if (rs.next() && "ON".equalsIgnoreCase(rs.getString(2))) {
                return true;
            } else {
                return false;
            }
        }, true);

        // A false result is reported without the value seen, unlike the format and row-image
        // checks, which put it in the message.
        if (isBinlogOpen) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Binlog_Not_Enabled"));
            result.setReferenceLink(MySQLCheckConstants.MYSQL_DATASOURCE_CONFIGURATION_HELP_LINK);
        }
        return result;
    }
}
