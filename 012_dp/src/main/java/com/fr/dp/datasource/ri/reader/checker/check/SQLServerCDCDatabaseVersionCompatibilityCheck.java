/*
 * Decides whether a SQL Server instance's version supports change data capture. doCheck reads the
 * full text of SELECT @@VERSION through a new IndependentExecutor and takes the major version from
 * the pooled RDBMS connection's product info. It hands both to
 * SQLServerCDCUtils.isVersionSupportChangeDataCapture, and the verdict picks either a pass message
 * or a failure message plus reference link, both quoting the version text. The check declares
 * itself for the FRONTEND check type only.
 */
package com.fr.dp.datasource.ri.reader.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ri.reader.SQLServerCDCUtils;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

import java.util.Collections;
import java.util.List;

public class SQLServerCDCDatabaseVersionCompatibilityCheck extends AbstractConnectionCheckExecutor {

    private static final String CHECK_DATABASE_VERSION_SQL = "SELECT @@VERSION";

    @Override
    public String getCheckIdentifier() {
        return "SQLSERVER_DATABASE_VERSION_COMPATIBILITY_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Datasource_Version_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        IndependentExecutor independentExecutor = new IndependentExecutor(connectionName);
        result.setResult(ConnectionCheckResultStatus.NOT_PASS);
        String databaseDetailVersion = getDatabaseDetailVersion(independentExecutor);
        // The major version comes from the pool's RDBMS connection for the same name, not from
        // parsing the @@VERSION text.
        int databaseMajorVersion = DPConnectionPool.getRdbmsConnection(connectionName).getDatabaseProductInfo().getMajorVersion();
        if (SQLServerCDCUtils.isVersionSupportChangeDataCapture(databaseDetailVersion, databaseMajorVersion)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Datasource_Version_Message", databaseDetailVersion));
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Datasource_Version_Not_Support", databaseDetailVersion));
            // Only the unsupported branch attaches a reference link for the user.
            result.setReferenceLink("https://docs.vendor.example/doc-view-99.html");
        }
        return result;
    }

    private String getDatabaseDetailVersion(IndependentExecutor connectionExecutor) throws Exception {
        return connectionExecutor.queryResult(CHECK_DATABASE_VERSION_SQL, rs -> {
            rs.next();
            return rs.getString(1);
        }, true);
    }

    /**
     * Overrides the inherited check types so this check is listed only for CheckType.FRONTEND.
     */
    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.FRONTEND);
    }
}
