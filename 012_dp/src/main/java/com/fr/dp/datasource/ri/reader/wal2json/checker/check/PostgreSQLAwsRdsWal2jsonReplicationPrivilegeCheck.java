/*
 * Decides whether the user of an AWS RDS PostgreSQL connection may replicate. It looks for
 * RDS-managed role names among the rows returned by the dialect's privilege query. doCheck builds
 * an executor for the named connection and asks userHasReplicationPrivilege. True becomes PASS;
 * false becomes NOT_PASS with a localized no-privilege message and the help link.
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
import com.fr.third.guava.collect.ImmutableSet;

import java.util.Set;

import static com.fr.dp.datasource.ri.reader.wal2json.checker.PostgreSQLCheckConstants.POSTGRESQL_DATASOURCE_CONFIGURATION_HELP_LINK;

/**
 * 检查AWS RDS上，用户是否具有复制权限
 *
 */
public class PostgreSQLAwsRdsWal2jsonReplicationPrivilegeCheck extends AbstractConnectionCheckExecutor {
    /**
     * Role names that count as granting replication on RDS. Matching uses String.equals, so names
     * must match exactly, including case. The set is immutable, so accepting another role means
     * editing this list.
     */
    private static final Set<String> AWS_REPLICATION_PRIVILEGE_ROLES_SET = ImmutableSet.of(
            "rds_superuser",
            "rdsadmin",
            "rdsrepladmin",
            "rds_replication"
    );

    @Override
    public String getCheckIdentifier() {
        return "POSTGRESQL_WAL2JSON_AWS_RDS_REPLICATION_PRIVILEGE_CHECK";
    }

    /**
     * Shares its locale key with the community privilege check. Both show the same name to the
     * user, while their identifiers stay distinct.
     */
    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Postgresql_Wal2json_Replication_Privilege_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter inputParam) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = inputParam.getConnectionName();
        IndependentExecutor connectionExecutor = new IndependentExecutor(connectionName);
        // Query exceptions are not caught here. They propagate out of doCheck rather than becoming
        // NOT_PASS.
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
     * Scans the rows in order and stops at the first role name found in the set. For example, rows
     * "pg_monitor" then "rds_superuser" return true on the second row. The dialect cast fails with
     * ClassCastException for any dialect other than DPPostgreSql9Dialect.
     */
    protected Boolean userHasReplicationPrivilege(IndependentExecutor connectionExecutor, String connectionName)
            throws Exception {
        DPPostgreSql9Dialect dialect = (DPPostgreSql9Dialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        return connectionExecutor.queryResult(
                dialect.checkAwsReplicationPrivilegeSql(),
                (resultSet) -> {
                    try {
                        while (resultSet.next()) {
                            if (AWS_REPLICATION_PRIVILEGE_ROLES_SET.contains(resultSet.getString("rolename"))) {
                                return true;
                            }
                        }
                        // An empty result, or rows with no matching role, gives false and
                        // therefore NOT_PASS.
                        return false;
                    } catch (Throwable e) {
                        // A SQL error raised while reading rows is passed on unchanged, so it is
                        // reported as a failed check call rather than as a missing privilege.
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
        // T is inferred as RuntimeException at the call site, which lets a checked throwable
        // escape the lambda without a declaration. The original object is thrown and nothing is
        // ever returned.
        throw (T) thrown;
    }
}
