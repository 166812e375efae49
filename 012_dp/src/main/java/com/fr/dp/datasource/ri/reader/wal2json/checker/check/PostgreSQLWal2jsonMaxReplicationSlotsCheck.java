/*
 * Checks that the server allows at least one replication slot. doCheck builds an executor on the
 * named connection and reads max_replication_slots through the dialect's query in
 * getMaxReplicationSlots. It passes when the value is above zero. Otherwise it reports NOT_PASS
 * with a localized message showing the configured value and the help link.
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
 * 检查最大复制槽个数
 *
 */
public class PostgreSQLWal2jsonMaxReplicationSlotsCheck extends AbstractConnectionCheckExecutor {

    @Override
    public String getCheckIdentifier() {
        return "POSTGRESQL_WAL2JSON_MAX_REPLICATION_SLOT_CHECK";
    }

    @Override
    public String getCheckNameLocaleKey() {
        return "FDL_Pipeline_Connection_Postgresql_Wal2json_Max_Replication_Slots_Check";
    }

    @Override
    public ConnectionCheckExecutorResult doCheck(ConnectionCheckParameter inputParam) throws Exception {
        ConnectionCheckExecutorResult result = new ConnectionCheckExecutorResult();
        String connectionName = inputParam.getConnectionName();
        IndependentExecutor connectionExecutor = new IndependentExecutor(connectionName);
        // Any exception from the lookup, including a parse failure, leaves doCheck before a result
        // is built.
        Integer maxReplicationSlots = getMaxReplicationSlots(connectionExecutor, connectionName);

        // Only zero or a negative value fails. For example, max_replication_slots = 0 gives
        // NOT_PASS with "0" in the message, while 1 or 10 pass. The number of slots already in use
        // is not compared.
        if (maxReplicationSlots > 0) {
            result.setResult(ConnectionCheckResultStatus.PASS);
        } else {
            result.setResult(ConnectionCheckResultStatus.NOT_PASS);
            result.setMessage(
                    I18nUtil.getUserLocaleText("FDL_Pipeline_Connection_Postgresql_Wal2json_Max_Replication_Slots_Message", new String[]{
                            String.valueOf(maxReplicationSlots)}));
            result.setReferenceLink(POSTGRESQL_DATASOURCE_CONFIGURATION_HELP_LINK);
        }
        return result;
    }


    /**
     * The dialect is cast to DPPostgreSql9Dialect to obtain the query, so other dialects raise
     * ClassCastException.
     */
    private Integer getMaxReplicationSlots(IndependentExecutor connectionExecutor, String connectionName) throws Exception {
        DPPostgreSql9Dialect dialect = (DPPostgreSql9Dialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        return connectionExecutor.queryResult(
                dialect.checkMaxReplicationSlotsSql(),
                (resultSet) -> {
                    try {
                        // Only the first row is used.
                        resultSet.next();
                        // The setting is read as text and parsed. A non-numeric value throws
                        // NumberFormatException, which the catch below rethrows unchanged, so the
                        // check ends with an exception rather than NOT_PASS.
                        return Integer.parseInt(resultSet.getString("max_replication_slots"));
                    } catch (Throwable e) {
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
        // T is inferred as RuntimeException at the call site, letting checked exceptions cross the
        // lambda boundary undeclared. The original throwable is thrown as is.
        throw (T) thrown;
    }
}
