/*
 * Checks the server_id global variable against a version-dependent minimum: servers before 5.7
 * need a value above 1, and 5.7 and later need one above 0. The version comes from the pooled
 * connection's product info rather than JDBC metadata, while the variable is read through an
 * IndependentExecutor. A non-empty error message marks failure and adds a help link.
 */
package com.fr.dp.datasource.ri.reader.binlog.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;

public class MySQLServerIdCheck extends AbstractConnectionCheckExecutor {

    private static final String CHECK_SERVER_ID_SQL = "SHOW GLOBAL VARIABLES LIKE 'server_id'";

    @Override
    public String getCheckIdentifier() {
        return "MYSQL_BINLOG_SERVER_ID_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Binlog_Server_Id_Check_Name";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        DatabaseProductInfo databaseProductInfo = DPConnectionPool.getRdbmsConnection(connectionName)
                .getDatabaseProductInfo();
        String mysqlDatabaseVersion = databaseProductInfo.getProductVersion();
        int databaseMajorVersion = databaseProductInfo.getMajorVersion();
        int databaseMinorVersion = databaseProductInfo.getMinorVersion();
        // A missing row yields -1, which fails under both version rules; the value is read from
        // the second column, which for SHOW GLOBAL VARIABLES is Value.
        Long serverId = independentExecutor.queryResult(CHECK_SERVER_ID_SQL,rs ->{
            if (rs.next()) {
                return rs.getLong(2);
            }

            return -1L;
        }, false);

        // errorMessage stays null to mean pass; only a threshold violation below sets it.
        String errorMessage = null;
        // True for major versions below 5 and for 5.0 to 5.6: for example, 5.6 with server_id 1
        // fails here, while 5.7 or 8.0 with server_id 1 passes in the else branch, and server_id 0
        // fails on every version.
        if (databaseMajorVersion <= 5 && (databaseMajorVersion != 5 || databaseMinorVersion < 7)) {
            if (serverId <= 1) {
                errorMessage = I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Binlog_Server_Id_Check_Before_5_7_Error_Message",
                        new String[]{mysqlDatabaseVersion, String.valueOf(serverId)});
            }
        } else {
            if (serverId <= 0) {
                errorMessage = I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Binlog_Server_Id_Check_5_7_Error_Message",
                        new String[]{mysqlDatabaseVersion, String.valueOf(serverId)});
            }
        }

        if (StringUtils.isEmpty(errorMessage)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText(errorMessage));
            result.setReferenceLink(MySQLCheckConstants.MYSQL_DATASOURCE_CONFIGURATION_HELP_LINK);
        }

        return result;
    }

}
