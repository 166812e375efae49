/*
 * Checks whether archive logging is turned on for a DB2 database, as one connection-environment
 * check. doCheck reads the logarchmeth1 and logarchmeth2 rows from SYSIBMADM.DBCFG through the
 * executor carried by the parameter, and passes as soon as any row's value is not OFF.
 * getCheckIdentifier and getCheckNameLocaleKey supply the fixed id and the display-name key.
 */
package com.fr.dp.datasource.ri.reader.checker.check;

import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

/**
 * DB2 CDC 连接环境检测项:{@code 归档日志是否开启}
 */
public class Db2CdcArchLogCheck extends AbstractConnectionCheckExecutor {
    /**
     * The query can return up to two rows, one per archive method setting, and one enabled setting
     * is enough.
     */
    private static final String QUERY_ARCH_LOG_SQL = "SELECT VALUE\n" +
            "FROM SYSIBMADM.DBCFG where NAME = 'logarchmeth1' or NAME = 'logarchmeth2'";

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        IndependentExecutor executor = parameter.getExecutor();
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        // The pass result is returned from inside the callback on the first row whose VALUE is
        // anything but exactly "OFF". A null VALUE also counts as not OFF, since the test is
        // "OFF".equals(value). Example: rows OFF then DISK means the first is skipped and the
        // second passes.
        return executor.queryResult(QUERY_ARCH_LOG_SQL, resultSet -> {
            while(resultSet.next()) {
                String value = resultSet.getString("VALUE");
                if (!"OFF".equals(value)) {
                    ConnectionCheckExecutorResult passResult = ConnectionCheckExecutorResult.createPassResult();
                    passResult.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Db2Cdc_Check_Arch_Log_Open"));
                    return passResult;
                }
            }
            // Reached only when no row came back or every row read OFF, so the result made before
            // the query is filled in as NOT_PASS.
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Db2Cdc_Check_Arch_Log_Not_Open"));
            return result;
            }, true);
    }

    @Override
    public String getCheckIdentifier() {
        return "DB2_CDC_ARCH_LOG_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Db2Cdc_Check_Arch_Log";
    }
}
