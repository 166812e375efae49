/*
 * Tests whether the stored credentials of a named connection can open a PostgreSQL logical
 * replication connection. checkReplicationConnection opens and immediately closes such a
 * connection, and hands back any SQLException instead of throwing it. doCheck maps SQL states
 * 28000 and 53300 to NOT_PASS with a localized message and rethrows every other SQLException.
 */
package com.fr.dp.datasource.ri.reader.wal2json.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;
import com.fr.locale.InterProviderFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.postgresql.PGProperty;

public class PostgreSQLWal2jsonReplicationConnectionCheck extends AbstractConnectionCheckExecutor {

    @Override
    public String getCheckIdentifier() {
        return "POSTGRESQL_WAL2JSON_REPLICATION_CONNECTION_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Postgresql_Wal2json_Replication_Connection_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        // The pooled connection is used only for its URL, user and password; the test opens its
        // own new connection.
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connectionName);

        SQLException sqlException = checkReplicationConnection(connection);
        if (sqlException == null) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            if ("28000".equals(sqlException.getSQLState())) { // 28000: 数据库权限问题
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                result.setMessage(I18nUtil.getUserLocaleText("Dec-Fdl_FDL_Pipeline_PostgreSQL_Wal2json_Pg_Hba_Conf_No_Replication_Entry_For_Current_User"));
                result.setReferenceLink("https://docs.vendor.example/doc-view-151.html");
            } else if ("53300".equals(sqlException.getSQLState())) { // 53300: 超出最大连接数
                result.setResult(ConnectionCheckResultStatus.NOT_PASS);
                result.setMessage(String.format(InterProviderFactory.getProvider().getLocText("Dec-Fdl_FDL_Pipeline_PostgreSQL_Wal2json_Max_Wal_Senders_Error_With_Message"), sqlException.getMessage()));
                result.setReferenceLink("https://docs.vendor.example/doc-view-151.html");
            } else {
                // Any other SQL state is an unexpected error rather than a failed check, so it
                // propagates out of doCheck.
                throw sqlException;
            }
        }
        return result;
    }

    /**
     * Returns null when the connection opens, otherwise the logged SQLException; exceptions that
     * are not SQLException are not caught and propagate.
     */
    public SQLException checkReplicationConnection(DPRdbmsConnection dpConnection) {
        Properties props = new Properties();
        PGProperty.USER.set(props, dpConnection.getUser());
        PGProperty.PASSWORD.set(props, dpConnection.getPassword());
        PGProperty.ASSUME_MIN_SERVER_VERSION.set(props, "9.4");
        // REPLICATION=database asks the server for a logical replication connection to the URL's
        // database; replication connections accept only the simple query protocol, hence the query
        // mode below.
        PGProperty.REPLICATION.set(props, "database");
        PGProperty.PREFER_QUERY_MODE.set(props, "simple");

        // Opening the connection is the whole test; try-with-resources closes it at once.
        try (Connection connection = DriverManager.getConnection(dpConnection.getUrl(), props)) {
            return null;
        } catch (SQLException e) {
            DPLogger.getLogger().error("checkReplicationConnection error", e);
            return e;
        }
    }


}
