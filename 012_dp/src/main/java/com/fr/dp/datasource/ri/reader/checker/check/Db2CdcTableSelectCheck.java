/*
 * Checks that the connection can read SYSIBM.TABLES by running a one-row query on a new
 * IndependentExecutor built from the connection name. Success gives PASS; an SQLException is
 * logged and turned into NOT_PASS carrying the driver's message.
 */
package com.fr.dp.datasource.ri.reader.checker.check;

import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;

import java.sql.SQLException;

/**
 * DB2 CDC 连接环境检测项:{@code SYSIBM.TABLES 是否可查询}
 */
public class Db2CdcTableSelectCheck extends AbstractConnectionCheckExecutor {


    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        String sql = "select * from SYSIBM.TABLES FETCH FIRST 1 ROWS ONLY";
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        try {
            // Whether a row exists does not matter, since the callback only advances the cursor
            // and returns null. An empty table still passes.
            independentExecutor.queryResult(sql, resultSet -> {
                resultSet.next();
                return null;
            }, true);
            result.setResult(ConnectionCheckResultStatus.PASS);
        } catch (SQLException e) {
            DPLogger.getLogger().error("select SYSIBM.TABLES error.", e);
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            // The raw exception text is shown as the message instead of a localized one.
            result.setMessage(e.getMessage());
        }
        return result;
    }

    @Override
    public String getCheckIdentifier() {
        return "DB2_CDC_TABLE_SELECT_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Db2_SYSCAT_TABLES_SELECT_CHECK";
    }

}
