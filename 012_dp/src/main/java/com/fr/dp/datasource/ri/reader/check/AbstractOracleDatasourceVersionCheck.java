/*
 * Base for Oracle data source version checks. doCheck reads the product version string and its
 * major and minor numbers from the pooled connection's product info, then asks the subclass hook
 * whether that pair is supported and builds a pass or not-pass result. Both outcomes carry a
 * localized message quoting the full version string; only the failing one adds a help reference
 * link.
 */
package com.fr.dp.datasource.ri.reader.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

public abstract class AbstractOracleDatasourceVersionCheck extends AbstractConnectionCheckExecutor {

    @SuppressWarnings("RedundantThrows")
    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        // Reads metadata held by the connection pool instead of running SQL, so no
        // IndependentExecutor is opened here.
        DatabaseProductInfo databaseProductInfo = DPConnectionPool.getRdbmsConnection(connectionName).getDatabaseProductInfo();
        String version = databaseProductInfo.getProductVersion();
        int databaseMajorVersion = databaseProductInfo.getMajorVersion();
        int databaseMinorVersion = databaseProductInfo.getMinorVersion();
        // Only the numeric major and minor parts decide support; the version string is used just
        // for the message text.
        if (isDatabaseVersionSupported(databaseMajorVersion, databaseMinorVersion)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Datasource_Version_Message", version));
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Datasource_Version_Not_Support", version));
            result.setReferenceLink("https://docs.example/help/doc-view-98.html");
        }
        return result;
    }

    /**
     * 数据库版本是否支持
     *
     * @param databaseMajorVersion 数据库主版本号
     * @param databaseMinorVersion 数据库次版本号
     * @return true 表示支持，false 表示不支持
     */
    protected abstract boolean isDatabaseVersionSupported(int databaseMajorVersion, int databaseMinorVersion);
}
