/*
 * Reads the server's wal_level setting through the SQL supplied by the PostgreSQL 9 dialect and
 * passes only when it equals logical, ignoring case; any other value yields NOT_PASS with the
 * actual value inserted into the localized message.
 */
package com.fr.dp.datasource.ri.reader.wal2json.checker.check;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPPostgreSql9Dialect;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.realtime.check.dataobject.AbstractConnectionCheckExecutor;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckExecutorResult;
import com.fr.dp.realtime.check.dataobject.ConnectionCheckParameter;
import com.fr.dp.realtime.check.valueobject.ConnectionCheckResultStatus;
import com.fr.dp.util.I18nUtil;

/**
 * PostgreSQL wal_level 参数检查
 *
 */
public class PostgreSQLWal2jsonWalLevelCheck extends AbstractConnectionCheckExecutor {


    @Override
    public String getCheckIdentifier() {
        return "POSTGRESQL_WAL2JSON_WAL_LEVEL_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Postgresql_Wal2json_Wal_Level_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter parameter) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = parameter.getConnectionName();
        // A new executor bound to the connection name is created for each check run.
        IndependentExecutor executor = new IndependentExecutor(connectionName);
        String walLevel = getWalLevel(executor, connectionName);
        // Example: replica gives NOT_PASS with replica in the message; a null value also fails,
        // since equalsIgnoreCase(null) is false.
        if ("logical".equalsIgnoreCase(walLevel)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Postgresql_Wal2json_Wal_Level_Message", new String[]{walLevel}));
            result.setReferenceLink("https://docs.vendor.example/doc-view-151.html");
        }
        return result;
    }

    private String getWalLevel(IndependentExecutor executor, String connectionName) throws Exception {
        // The cast requires the connection's dialect to be DPPostgreSql9Dialect; another dialect
        // makes it throw ClassCastException.
        DPPostgreSql9Dialect dialect = (DPPostgreSql9Dialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        return executor.queryResult(dialect.checkWalLevelSql(), resultSet -> {
            try {
                // Only the first row is read; the query is expected to return one row with a
                // wal_level column.
                resultSet.next();
                return resultSet.getString("wal_level");
            } catch (Throwable e) {
                // Rethrows the JDBC exception unchanged through the lambda, which cannot declare
                // checked exceptions.
                throw sneakyThrow(e);
            }
        }, true);
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
