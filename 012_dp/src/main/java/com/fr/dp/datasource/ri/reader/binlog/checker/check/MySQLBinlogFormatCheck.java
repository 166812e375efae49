/*
 * Passes only when the server reports its binlog format as ROW, querying the setting through the
 * MySQL dialect of the named connection. On any other value the failure message names the reported
 * format, and a help link is attached.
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

public class MySQLBinlogFormatCheck extends AbstractConnectionCheckExecutor {
    @Override
    public String getCheckIdentifier() {
        return "MYSQL_BINLOG_FORMAT_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Binlog_Format_Check_Name";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        // The cast requires the pooled connection's dialect to be DPMysqlDialect; any other
        // dialect raises ClassCastException before a query runs.
        DPMysqlDialect dialect = (DPMysqlDialect)DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        // Reads the second column of the first row as the format value.
        String binlogFormat = independentExecutor.queryResult(dialect.binlogFormatRow(),rs ->{
            rs.next();
            return rs.getString(2);
        }, true);

        // The comparison ignores case, so row or Row also pass; a null value fails and is passed
        // into the message as is.
        if ("ROW".equalsIgnoreCase(binlogFormat)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Binlog_Format_Message",
                    new String[]{binlogFormat}));
            result.setReferenceLink(MySQLCheckConstants.MYSQL_DATASOURCE_CONFIGURATION_HELP_LINK);
        }
        return result;
    }
}
