/*
 * Verifies that an AWS RDS PostgreSQL instance has the rds.logical_replication parameter turned
 * on. doCheck opens an executor on the named connection and runs the query supplied by the
 * connection's PostgreSQL 9 dialect. A true answer becomes PASS; false becomes NOT_PASS with a
 * localized message and the help link.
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
 * 检查AWS RDS上，wal2json解析插件对应的逻辑复制参数
 *
 */
public class PostgreSQLAwsRdsWal2jsonLogicalReplicationConfigCheck extends AbstractConnectionCheckExecutor {

    @Override
    public String getCheckIdentifier() {
        return "POSTGRESQL_WAL2JSON_AWS_RDS_LOGICAL_REPLICATION_CONFIG_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Postgresql_Wal2json_Aws_Rds_Logical_Repliation_Conf_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter inputParam) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = inputParam.getConnectionName();
        IndependentExecutor connectionExecutor = new IndependentExecutor(connectionName);
        // Exceptions from the lookup are not caught here. A connection or SQL failure therefore
        // leaves doCheck as an exception instead of being reported as NOT_PASS.
        if (isAwsRdsLogicalReplicationConfigEnabled(connectionExecutor, connectionName)) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(I18nUtil.getUserLocaleText("Dec-Fdl_FDL_Pipeline_PostgreSQL_Wal2json_Wal_Level_Must_be_Logical"));
            result.setReferenceLink(POSTGRESQL_DATASOURCE_CONFIGURATION_HELP_LINK);
        }
        return result;
    }

    /**
     * Protected, so a subclass can override the lookup. The dialect is cast to
     * DPPostgreSql9Dialect, so a connection with any other dialect fails with ClassCastException
     * before a query runs.
     */
    protected Boolean isAwsRdsLogicalReplicationConfigEnabled(IndependentExecutor connectionExecutor, String connectionName)
            throws Exception {
        DPPostgreSql9Dialect dialect = (DPPostgreSql9Dialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        return connectionExecutor.queryResult(
                dialect.checkRdsLogicalReplicationSql(),
                (resultSet) -> {
                    try {
                        // Only the first row is read. If there are no rows, the parameter counts
                        // as not enabled.
                        if (resultSet.next()) {
                            // The comparison ignores case, so "on" and "ON" both pass. Any other
                            // value, including SQL NULL, gives false.
                            return "on".equalsIgnoreCase(resultSet.getString("rds.logical_replication"));
                        }
                        return false;
                    } catch (Throwable e) {
                        // The callback cannot declare checked exceptions, so a SQLException raised
                        // while reading rows is passed on unchanged to the caller of doCheck.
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
        // At the call site the compiler infers T as RuntimeException, so the cast lets a checked
        // throwable leave without a throws clause. At run time the cast is erased and the original
        // object is thrown. The declared return value is never produced; it only lets callers
        // write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
