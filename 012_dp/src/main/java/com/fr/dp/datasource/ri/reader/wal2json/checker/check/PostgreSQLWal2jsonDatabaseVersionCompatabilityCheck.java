/*
 * Checks that the PostgreSQL server is version 9.4 or later before wal2json is used. doCheck reads
 * the detailed version string for display, then calls isDatabaseVersionSupported, which compares
 * the major and minor numbers from the connection's product info. On PASS the message is the
 * version string itself. On NOT_PASS the message is a localized text embedding the version, plus
 * the help link.
 */
package com.fr.dp.datasource.ri.reader.wal2json.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

import static com.fr.dp.datasource.ri.reader.wal2json.checker.PostgreSQLCheckConstants.POSTGRESQL_DATASOURCE_CONFIGURATION_HELP_LINK;

/**
 * 使用wal2json拉取数据，要求PostgreSQL数据库版本号至少为9.4
 *
 */
public class PostgreSQLWal2jsonDatabaseVersionCompatabilityCheck extends AbstractConnectionCheckExecutor {

    /**
     * The lowest accepted major version. Any higher major version passes no matter what its minor
     * version is.
     */
    private static final int LOGICAL_DECODING_MIN_MAJOR_VERSION_SUPPORTED = 9;
    /**
     * The minimum minor version. It is consulted only when the major version is exactly 9.
     */
    private static final int LOGICAL_DECODING_MIN_MINOR_VERSION_SUPPORTED_WHEN_MAJOR_9 = 4;

    @Override
    public String getCheckIdentifier() {
        return "POSTGRESQL_WAL2JSON_DATABASE_VERSION_COMPATIBILITY_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Check_Datasource_Version_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter inputParam) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = inputParam.getConnectionName();
        // The version string is fetched before the decision because both outcomes show it to the
        // user.
        String databaseVersion = DPConnectionPool.getRdbmsConnection(connectionName)
                                                 .getDatabaseProductInfo()
                                                 .getDetailVersion();
        if (isDatabaseVersionSupported(connectionName)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
            result.setMessage(databaseVersion);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(
                    I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Check_Datasource_Version_Not_Support", new String[]{
                            databaseVersion}));
            result.setReferenceLink(POSTGRESQL_DATASOURCE_CONFIGURATION_HELP_LINK);
        }
        return result;
    }

    /**
     * Worked cases: 8.4 fails on the major test. 9.3 fails the minor test, while 9.4 and 9.6 pass
     * it. 10.0 and 13.2 pass without the minor version being read.
     */
    private boolean isDatabaseVersionSupported(String connectionName) throws Exception {
        DPRdbmsConnection dpRdbmsConnection = DPConnectionPool.getRdbmsConnection(connectionName);
        final int majorVersion = dpRdbmsConnection.getDatabaseProductInfo().getMajorVersion();
        if (majorVersion < LOGICAL_DECODING_MIN_MAJOR_VERSION_SUPPORTED) {
            return false;
        }
        if (majorVersion == LOGICAL_DECODING_MIN_MAJOR_VERSION_SUPPORTED) {
            // The minor version is read only in this branch, because it matters only for 9.x.
            final int minorVersion = dpRdbmsConnection.getDatabaseProductInfo().getMinorVersion();
            return minorVersion >= LOGICAL_DECODING_MIN_MINOR_VERSION_SUPPORTED_WHEN_MAJOR_9;
        }
        return true;
    }
}
