/*
 * Rejects MySQL servers older than 5.5 by reading the version from JDBC metadata on a connection
 * obtained for the named data source. The result carries a localized message in either case,
 * embedding the product version string, and a help link only on failure.
 */
package com.fr.dp.datasource.ri.reader.binlog.checker.check;

import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.CheckType;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Collections;
import java.util.List;

public class MySQLBinlogDatabaseVersionCompatibilityCheck extends AbstractConnectionCheckExecutor {
    @Override
    public String getCheckIdentifier() {
        return "MYSQL_BINLOG_DATABASE_VERSION_COMPATIBILITY_CHECK";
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
        // The connection is used only for metadata and is closed by try-with-resources even when a
        // metadata call throws, in which case the exception propagates out of doCheck.
        try (Connection connection = independentExecutor.getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            String mysqlDatabaseVersion = metaData.getDatabaseProductVersion();
            int databaseMajorVersion = metaData.getDatabaseMajorVersion();
            int databaseMinorVersion = metaData.getDatabaseMinorVersion();

            // Starts as PASS, and the two tests below can only downgrade it: major 4 fails on the
            // first test and 5.1 fails on the minor test, while 5.5, 5.7 and 8.0 stay PASS.
            result.setResult(ConnectionCheckResultStatus.PASS);
            if (databaseMajorVersion < 5) {
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            }

            if (databaseMajorVersion == 5 && databaseMinorVersion < 5) {
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            }

            // Both branches set status and message together, so the message always matches the
            // final status; the product version text is passed as the single argument to either
            // message template.
            if (result.getResult() == ConnectionCheckResultStatus.PASS) {
                result.setResult(ConnectionCheckResultStatus.PASS);
                result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Datasource_Version_Message",
                        new String[]{mysqlDatabaseVersion}));
            } else {
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Datasource_Version_Not_Support",
                        new String[]{mysqlDatabaseVersion}));
                result.setReferenceLink(MySQLCheckConstants.MYSQL_DATASOURCE_CONFIGURATION_HELP_LINK);
            }
        }

        return result;
    }

    @Override
    public List<CheckType> getCheckTypes() {
        return Collections.singletonList(CheckType.FRONTEND);
    }
}
