/*
 * Decides whether the user of a community PostgreSQL connection may replicate. It reads the
 * superuser and replication attributes returned by the dialect's privilege query. doCheck creates
 * an executor for the named connection and calls userHasReplicationPrivilege. True becomes PASS;
 * false becomes NOT_PASS with a localized message and the help link.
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

import static com.fr.dp.datasource.ri.reader.wal2json.checker.PostgreSQLCheckConstants.POSTGRESQL_DATASOURCE_CONFIGURATION_HELP_LINK;

/**
 * 检查用户是否具有复制权限
 *
 */
public class PostgreSQLCommunityVersionWal2jsonReplicationPrivilegeCheck extends AbstractConnectionCheckExecutor {

    @Override
    public String getCheckIdentifier() {
        return "POSTGRESQL_WAL2JSON_COMMUNITY_REPLICATION_PRIVILEGE_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        // Uses the same locale key as the RDS privilege check, so both appear under one name while
        // their identifiers differ.
        return "FDL_Pipeline_Connection_Postgresql_Wal2json_Replication_Privilege_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter inputParam) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = inputParam.getConnectionName();
        IndependentExecutor connectionExecutor = new IndependentExecutor(connectionName);
        // Exceptions from the query are not caught here. They reach the caller instead of
        // producing NOT_PASS.
        if (userHasReplicationPrivilege(connectionExecutor, connectionName)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("Dec-Fdl_FDL_Pipeline_PostgreSQL_Wal2json_No_Replication_Privilege"));
            result.setReferenceLink(POSTGRESQL_DATASOURCE_CONFIGURATION_HELP_LINK);
        }
        return result;
    }

    /**
     * The dialect is cast to DPPostgreSql9Dialect to get the query text. A connection using
     * another dialect fails with ClassCastException before any query runs.
     */
    protected Boolean userHasReplicationPrivilege(IndependentExecutor connectionExecutor, String connectionName)
            throws Exception {
        DPPostgreSql9Dialect dialect = (DPPostgreSql9Dialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        return connectionExecutor.queryResult(
                dialect.checkReplicationPrivilegeSql(),
                (resultSet) -> {
                    try {
                        while (resultSet.next()) {
                            // Either attribute is enough: a superuser without the replication
                            // attribute still passes, and so does a replication role that is not a
                            // superuser. JDBC getBoolean returns false for SQL NULL, so a null
                            // attribute counts as not granted.
                            if (resultSet.getBoolean("rolsuper") || resultSet.getBoolean("rolreplication")) {
                                return true;
                            }
                        }
                        // No rows, or no row with either attribute set, gives false.
                        return false;
                    } catch (Throwable e) {
                        // Errors raised while reading rows are passed on unchanged instead of
                        // being turned into a false answer.
                        throw sneakyThrow(e);
                    }
                }, true
        );
    }

    /**
     * 在不声明受检异常的回调中原样抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException where this is called, so a checked throwable passes
        // through the lambda undeclared. The returned type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
